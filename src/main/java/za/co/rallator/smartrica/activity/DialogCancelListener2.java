package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

/**
 * Dismiss-only answer.
 */
final class DialogCancelListener2
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Closes the dialog and leaves the screen and its entered data as they are.
        dialoginterface.cancel();
    }

    final UploadDocsForExistingAgent agent;

    DialogCancelListener2(UploadDocsForExistingAgent uploaddocsforexistingagent)
    {
        super();
        agent = uploaddocsforexistingagent;
    }
}
