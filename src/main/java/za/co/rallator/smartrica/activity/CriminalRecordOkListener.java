/*
 * Handles Ok on the criminal record notice. It closes the dialog, clears the app's current
 * subscriber and starts DashboardActivity, all through the upload activity reached via the parent
 * listener.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class CriminalRecordOkListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        parent.agent.app.subscriber = null;
        Intent intent = new Intent(parent.agent.context, DashboardActivity.class);
        parent.agent.startActivity(intent);
    }

    /**
     * Only the parent's agent field is used, to reach the upload activity.
     */
    final AgentCriminalRecordDialogListener parent;

    CriminalRecordOkListener(AgentCriminalRecordDialogListener agentcriminalrecorddialoglistener)
    {
        parent = agentcriminalrecorddialoglistener;
    }
}
