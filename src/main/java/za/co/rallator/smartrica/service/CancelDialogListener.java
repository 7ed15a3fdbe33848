/*
 * Handles the Cancel button of the alert from GPSTracker.showSettingsAlert by cancelling that
 * dialog; the tracker is only stored.
 */
package za.co.rallator.smartrica.service;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final GPSTracker tracker;

    CancelDialogListener(final GPSTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
