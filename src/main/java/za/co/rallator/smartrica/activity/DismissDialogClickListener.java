/*
 * Dialog button handler that only cancels its dialog, leaving the bulk registration screen and its
 * entries as they are.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final RicaBulkRegistrationActivity activity;

    DismissDialogClickListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
