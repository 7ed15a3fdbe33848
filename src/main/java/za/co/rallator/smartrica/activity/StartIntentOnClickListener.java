/*
 * Generic dialog button handler that cancels its dialog and then starts the Intent given at
 * construction from the stored BaseActivity; every click starts that same Intent object.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class StartIntentOnClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;
    final Intent intent;

    StartIntentOnClickListener(BaseActivity baseActivity, Intent intent) {
        activity = baseActivity;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        activity.startActivity(intent);
    }
}
