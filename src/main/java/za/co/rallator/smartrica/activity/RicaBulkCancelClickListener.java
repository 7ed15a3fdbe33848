/*
 * Cancel handler for a bulk registration dialog. It closes the dialog, reloads the network list
 * and then rebuilds the activity's views, in that order.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class RicaBulkCancelClickListener implements DialogInterface.OnClickListener {

    final RicaBulkRegistrationActivity activity;

    RicaBulkCancelClickListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        activity.loadNetworks();
        activity.setUpViews();
    }
}
