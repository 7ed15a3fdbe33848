/*
 * Cancels the dialog it handles and then calls the upload activity's initViews, so closing this
 * dialog also reruns that activity's view setup.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class UploadDocsCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        agent.initViews();
    }

    final UploadDocsForExistingAgent agent;

    UploadDocsCancelListener(UploadDocsForExistingAgent uploadDocsForExistingAgent)
    {
        agent = uploadDocsForExistingAgent;
    }
}
