/*
 * Reacts to a click in its dialog by cancelling that dialog and showing a second notice about
 * criminal records. The notice's only button is handled by CriminalRecordOkListener, which is
 * given this listener so it can reach the same upload activity.
 */
package za.co.rallator.smartrica.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class AgentCriminalRecordDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(agent.context);
        // setCancelable(false) stops the back key from closing the notice, so pressing Ok and
        // running CriminalRecordOkListener is the way out.
        builder.setMessage("Applicants with criminal records cannot be registered as RICA agents. ").setCancelable(false).setNegativeButton("Ok", new CriminalRecordOkListener(this));
        builder.create().show();
    }

    final UploadDocsForExistingAgent agent;

    AgentCriminalRecordDialogListener(UploadDocsForExistingAgent uploadDocsForExistingAgent)
    {
        agent = uploadDocsForExistingAgent;
    }
}
