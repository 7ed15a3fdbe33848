package za.co.rallator.smartrica.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Location helper built around a caller-supplied Context rather than started as a service. It
 * reads cached fixes from GPS first and falls back to the network provider.
 */
public class GPSTracker extends Service implements LocationListener {

    /**
     * Static, so it is shared by every instance. It is set to true only when GPS and network are
     * both enabled at check time.
     */
    public static boolean providersAvailable = false;
    // flag for GPS status
    public boolean gpsEnabled = false;

    // flag for network status
    public boolean networkEnabled = false;
    // location
    Location lastLocation;
    // latitude
    double latitude;
    // longitude
    double longitude;
    /**
     * Used for the system service lookup and for the settings dialog, so it must be able to host a
     * dialog.
     */
    final Context context;

    protected LocationManager locationManager;


    public GPSTracker(Context context) {
        this.context = context;
        checkProviders();
    }

    /**
     * Returns the cached last-known fix, or null when neither provider has one. The 0 ms / 0 m
     * update requests go to the empty listener methods below, so they never change the result, and
     * they are removed again once the fix is read. Any exception is logged and the stored location
     * is returned unchanged.
     */
    public final Location getLocation() {
        try {
            if (providersAvailable) {
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            0, 0, this);

                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // Fall back to the network provider when GPS gave no location
                if (networkEnabled) {
                    // Network is only consulted when GPS left no location.
                    if (lastLocation == null) {

                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                0, 0, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
                // the fix is read: the update requests made above are not kept running
                locationManager.removeUpdates(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastLocation;
    }

    /**
     * Returns 0.0 until some fix has been stored.
     */
    public final double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }

        // return latitude
        return latitude;
    }

    public final double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }

        // return longitude
        return longitude;
    }


    /**
     * The LocationManager is looked up once and reused. Provider flags are refreshed on every
     * call.
     */
    public final boolean checkProviders() {
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
            }
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled && networkEnabled) {
                providersAvailable = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return providersAvailable;
    }

    public final void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);

        // Setting Dialog Title
        alertDialog.setCancelable(true);
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Go to settings menu to enable.");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new OpenSettingsListener(this));

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new CancelDialogListener(this));

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Left empty: readings come only from getLastKnownLocation in getLocation.
     */
    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Binding is not supported.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
