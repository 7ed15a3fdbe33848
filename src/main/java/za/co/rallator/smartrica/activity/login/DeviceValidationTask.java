/*
 * Checks on the login screen whether this device is active with the provider, then refreshes the
 * local lists. The background step waits five seconds, asks DeviceValidationApi for the status
 * keyed by fetchUuid, and stores it in LoginActivity's static pinRequired and pendingPin.
 * activity.attempted records whether a network was available. onPostExecute combines these three
 * values to open the dashboard, show the confirm-PIN dialog or show an error, and re-enables the
 * login button only on the error paths.
 */
package za.co.rallator.smartrica.activity.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;


import za.co.rallator.smartrica.client.DeviceValidationApi;
import za.co.rallator.smartrica.service.RicaUpdateListsService;

/**
Validates the device with the service provider
*/

final class DeviceValidationTask extends AsyncTask<Object, Object, Object> 
{
final LoginActivity activity;
DeviceValidationTask(final LoginActivity loginActivity)
{
	activity = loginActivity;
}

@Override
protected void onPreExecute()
{		
	activity.progressDialog = ProgressDialog.show(activity.context, "", "Validating device. Please wait...", false, false);
	activity.progressDialog.show();	
	activity.loginButton.setClickable(false);	
}


@Override
protected Void doInBackground(Object... arg0)
{
	try
	{
		Thread.sleep(5000);

		if(activity.app.isNetworkAvailable())
		{
		
			try
			{
				activity.attempted = true;
				// Row 0 of the returned table holds the flag text in column 0 and the pending PIN
				// in column 1; parseBoolean gives true only for "true" in any case, false
				// otherwise.
				String[][] deviceActiveStatus = DeviceValidationApi.getInstance(activity.app).deviceActiveStatus(activity.app.fetchUuid());
					LoginActivity.pinRequired =  Boolean.parseBoolean(deviceActiveStatus[0][0]);

					// A false flag skips the list refresh and keeps only the pending PIN.
					if(!LoginActivity.pinRequired)
					{
					LoginActivity.pendingPin = deviceActiveStatus[0][1];
						return null;
					}
				} catch (Exception jsex)
				{
					Log.d(LoginActivity.logTag, String.valueOf(jsex.getMessage()));
					// The refresh is skipped here too, and attempted stays true, so onPostExecute
					// decides from whatever pinRequired and pendingPin already hold.
					return null;
				}	

			try
			{
				
				// Reached only when the flag is true; refresh errors are swallowed and do not
				// change the outcome.
				new RicaUpdateListsService();
				RicaUpdateListsService.refreshCountries(activity.app, activity.app.getLogStore());
				RicaUpdateListsService.refreshFieldAgents(activity.app, activity.app.getLogStore());
				RicaUpdateListsService.refreshNetworks(activity.app, activity.app.getLogStore());
				activity.syncProviderData();
			} catch (Exception jsex)
			{}
		}

		else
		{
			// No network: onPostExecute re-enables login and shows the connection alert.
			activity.attempted = false;

		}
	}
	catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
	return null;
}

@Override
protected void onPostExecute(Object result)
{	
	activity.progressDialog.dismiss();

	if(activity.attempted)
	{
		// Checked in order: a true flag opens the dashboard, an empty pendingPin shows the confirm
		// dialog, and any other value shows the error text.
		if (LoginActivity.pinRequired)
		{
			activity.openDashboard();	
		}

		else if(LoginActivity.pendingPin.equalsIgnoreCase(""))
		{
			activity.showConfirmPinDialog();		
		}
		else
		{
			activity.errorMessage.setText("Could not contact Example Telecom at this time. Please check that you have data and that it is turned on. Otherwise there may be issues on the network, please try again later.");
			activity.errorMessage.setVisibility(View.VISIBLE);
			activity.loginButton.setClickable(true);	
		}
	}
	else
	{
		activity.loginButton.setClickable(true);
		activity.showAlert("Could not submit request. Please check your mobile data or wifi settings and then retry.");	
	}
}
}
