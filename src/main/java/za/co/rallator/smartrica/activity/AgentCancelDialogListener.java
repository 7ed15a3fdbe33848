/*
 * Dialog button handler for CreateAgentActivity that closes the clicked dialog by cancelling it
 * and does nothing else to the activity.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class AgentCancelDialogListener  implements DialogInterface.OnClickListener {

    AgentCancelDialogListener(CreateAgentActivity createAgentActivity) {
        this.activity = createAgentActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    final CreateAgentActivity activity;
}
