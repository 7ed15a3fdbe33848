/*
 * Closes the screen behind a dialog when one of its buttons is pressed. It is public and typed to
 * Activity, so any screen can use it.
 */
package za.co.rallator.smartrica.activity;

import android.app.Activity;
import android.content.DialogInterface;

public final class ExitOnClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    public ExitOnClickListener(Activity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Dismisses the dialog, then finishes the activity that showed it.
        dialogInterface.cancel();
        activity.finish();
    }
}
