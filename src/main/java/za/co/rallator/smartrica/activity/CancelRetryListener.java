/*
 * Dialog button handler that cancels the clicked dialog and then calls initViews on the
 * CreateAgentActivity it was built with.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class CancelRetryListener implements DialogInterface.OnClickListener {
    CancelRetryListener(CreateAgentActivity createAgentActivity) {
        this.activity = createAgentActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        activity.initViews();
    }

    final CreateAgentActivity activity;
}
