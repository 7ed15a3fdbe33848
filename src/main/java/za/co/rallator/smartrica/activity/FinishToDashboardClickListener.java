/*
 * Dialog button handler that leaves the bulk registration screen for the dashboard: it cancels the
 * dialog, finishes the activity and starts DashboardActivity through the application context.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class FinishToDashboardClickListener implements DialogInterface.OnClickListener {

    final RicaBulkRegistrationActivity activity;

    FinishToDashboardClickListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // finish only schedules the activity's destruction, so the startActivity call that follows
        // still launches the dashboard.
        activity.finish();
        Intent intent = new Intent(activity.getApplicationContext(), za.co.rallator.smartrica.activity.DashboardActivity.class);
        activity.startActivity(intent);
    }
}
