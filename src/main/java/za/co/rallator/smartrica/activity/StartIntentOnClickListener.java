package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Closes the dialog and starts the intent given at construction. The current activity is not
 * finished.
 */
final class StartIntentOnClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;
    final Intent intent;

    StartIntentOnClickListener(BaseActivity baseactivity, Intent intent1) {
        activity = baseactivity;
        intent = intent1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
        activity.startActivity(intent);
    }
}
