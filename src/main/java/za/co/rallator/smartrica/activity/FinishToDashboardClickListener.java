package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class FinishToDashboardClickListener implements DialogInterface.OnClickListener {

    final RicaBulkRegistrationActivity activity;

    FinishToDashboardClickListener(RicaBulkRegistrationActivity ricabulkregistrationactivity) {
        activity = ricabulkregistrationactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
        // finish() does not end this method, so the dashboard still starts while the bulk screen
        // leaves the back stack.
        activity.finish();
        Intent intent = new Intent(activity.getApplicationContext(), za.co.rallator.smartrica.activity.DashboardActivity.class);
        activity.startActivity(intent);
    }
}
