/*
 * Dialog button handler that replaces the clicked dialog with a notice that applicants with
 * criminal records cannot be registered. The notice cannot be cancelled and offers only an Ok
 * button, which DashboardNavigationListener handles.
 */
package za.co.rallator.smartrica.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class CriminalRecordDialogListener implements DialogInterface.OnClickListener{
    CriminalRecordDialogListener(CreateAgentActivity createAgentActivity){
        this.activity= createAgentActivity;
    }
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
        builder.setMessage("Applicants with criminal records cannot be registered as RICA agents. ").setCancelable(false).setNegativeButton("Ok", new DashboardNavigationListener(this));
        builder.create().show();
    }
    final CreateAgentActivity activity;
}
