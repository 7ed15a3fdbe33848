/*
 * Handles the Settings button of GPSTracker's alert by opening the system location-source settings
 * screen, started through the tracker's context.
 */
package za.co.rallator.smartrica.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenSettingsListener implements DialogInterface.OnClickListener {

    final GPSTracker tracker;

    OpenSettingsListener(final GPSTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        tracker.context.startActivity(intent);
    }
}
