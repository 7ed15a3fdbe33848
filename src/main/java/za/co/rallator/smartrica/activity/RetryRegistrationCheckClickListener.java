/*
 * Dialog button handler that passes control back to MainActivity's showPermissionDeniedDialog,
 * without cancelling the dialog that was clicked.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class RetryRegistrationCheckClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.showPermissionDeniedDialog();
    }

    RetryRegistrationCheckClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
