/*
 * Cancels the dialog it handles and changes no activity state. The submit and criminal record
 * listeners, by contrast, also clear or build the subscriber.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class ExistingAgentDialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }

    final UploadDocsForExistingAgent agent;

    ExistingAgentDialogCancelListener(UploadDocsForExistingAgent uploadDocsForExistingAgent)
    {
        agent = uploadDocsForExistingAgent;
    }
}
