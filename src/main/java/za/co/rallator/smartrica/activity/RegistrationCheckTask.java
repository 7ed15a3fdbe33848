/*
 * Decides whether the device goes to login or to registration. In the background it waits five
 * seconds and, if the network is up, asks DeviceValidationApi for the device's active status,
 * storing the first cell as MainActivity's permissionsChecked. onPostExecute opens LoginActivity
 * only when that flag is true and the app repository reports a successful registration; otherwise
 * RegistrationActivity opens.
 */
package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;


import za.co.rallator.smartrica.activity.login.LoginActivity;
import za.co.rallator.smartrica.activity.login.RegistrationActivity;

final class RegistrationCheckTask extends AsyncTask {

    final MainActivity activity;

    RegistrationCheckTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    private Void checkRegistration() {
        try
        {
            Thread.sleep(5000L);
            if (activity.application.isNetworkAvailable())
            {
                try
                {
                    String[][] status = za.co.rallator.smartrica.client.DeviceValidationApi.getInstance(activity.application).deviceActiveStatus(activity.application.fetchUuid());
                    // Only status[0][0] is read. parseBoolean gives true only for "true" in any
                    // letter case, so any other text, or null, counts as inactive.
                    activity.permissionsChecked = Boolean.parseBoolean(status[0][0]);
                }
                catch (Exception exception)
                {
                    // A failed call leaves permissionsChecked at its previous value, and
                    // navigation still follows in onPostExecute.
                    Log.d(MainActivity.logTag, String.valueOf(exception.getMessage()));
                }
            }
        }
        catch (InterruptedException interruptedException)
        {
            interruptedException.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return checkRegistration();
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.progressDialog.dismiss();
        Intent intent;
        if (!activity.permissionsChecked)
        {
            intent = new Intent(activity.context, RegistrationActivity.class);
        } else
        {
            activity.application.fetchUuid();
            boolean registered = activity.appRepository.getRegistrationStatus().isSuccess();
            if (registered)
            {
                intent = new Intent(activity.context, LoginActivity.class);
            } else
            {
                intent = new Intent(activity.context, RegistrationActivity.class);
            }
        }
        // Exactly one of the two screens is started here; MainActivity itself is not finished.
        activity.startActivity(intent);
    }

    @Override
    protected final void onPreExecute() {
        // The final false makes the dialog non-cancelable, so it blocks input until onPostExecute
        // dismisses it.
        activity.progressDialog = ProgressDialog.show(activity.context, "", "Checking registration status", false, false);
        activity.progressDialog.show();
    }
}
