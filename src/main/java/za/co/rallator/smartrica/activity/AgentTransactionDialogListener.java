/*
 * Opens the details screen for a session response. On click it cancels the dialog and starts
 * IndividualTransactionActivity with the response's request id and the upload activity's class
 * name as the FROM extra.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

import za.co.rallator.smartrica.model.Session;

final class AgentTransactionDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        Intent intent = new Intent(agent.context, IndividualTransactionActivity.class);
        // The session request id is used as the transaction id.
        intent.putExtra("RicaTransaction", Long.valueOf(response.getRequestId()));
        intent.putExtra("FROM", UploadDocsForExistingAgent.class.getName());
        agent.startActivity(intent);
    }

    /**
     * Held from construction, and only its request id is read.
     */
    final Session response;
    final UploadDocsForExistingAgent agent;

    AgentTransactionDialogListener(UploadDocsForExistingAgent uploadDocsForExistingAgent, Session session)
    {
        agent = uploadDocsForExistingAgent;
        response = session;
    }
}
