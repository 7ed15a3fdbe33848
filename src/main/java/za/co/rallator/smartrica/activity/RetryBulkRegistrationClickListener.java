/*
 * Retry handler for a bulk registration dialog. After cancelling the dialog it has the activity
 * save the current registrations, then starts a new BulkRegistrationTask, so the save finishes on
 * the UI thread before the task begins.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class RetryBulkRegistrationClickListener implements DialogInterface.OnClickListener {

    final RicaBulkRegistrationActivity activity;

    RetryBulkRegistrationClickListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        activity.saveRegistrations();
        (new BulkRegistrationTask(activity)).execute(new Void[0]);
    }
}
