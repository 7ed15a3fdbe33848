/*
 * Ok handler for the criminal record notice. It closes the dialog, clears the application's
 * subscriber and opens DashboardActivity, reaching the activity and its context through the
 * CriminalRecordDialogListener that created it.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class DashboardNavigationListener implements DialogInterface.OnClickListener {
    DashboardNavigationListener(CriminalRecordDialogListener criminalRecordDialogListener) {
        this.parent = criminalRecordDialogListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        parent.activity.app.subscriber = null;
        Intent intent = new Intent(parent.activity.context, DashboardActivity.class);
        parent.activity.startActivity(intent);
    }

    final CriminalRecordDialogListener parent;
}
