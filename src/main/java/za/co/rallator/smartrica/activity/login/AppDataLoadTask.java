/*
 * Fills the local reference lists on the registration screen before the form is used. onPreExecute
 * clears the static RegistrationActivity.registrationInProgress flag and shows a blocking progress
 * dialog. doInBackground waits five seconds and, when the country list is empty and a network is
 * available, refreshes countries, field agents and networks and syncs provider data. onPostExecute
 * reads the flag to choose between onDataLoaded and bindViews.
 */
package za.co.rallator.smartrica.activity.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.service.RicaUpdateListsService;

/**
Loads reference data if not already loaded
*/

final class AppDataLoadTask extends AsyncTask<Object, Object, Object> 
{
final RegistrationActivity activity;
AppDataLoadTask(final RegistrationActivity regActivity)
{
	activity = regActivity;
}

@Override
protected void onPreExecute()
{
	// Cleared before the background step, so an interrupted sleep leaves it false and
	// onPostExecute falls back to bindViews.
	RegistrationActivity.registrationInProgress = false;		
	activity.progressDialog = ProgressDialog.show(activity.context, "", "Loading app data.Please wait...", false, false);
	activity.progressDialog.show();	
}


@Override
protected Void doInBackground(Object... arg0)
{
	try
	{
		Thread.sleep(5000);
		ReferenceDataDao referencedataDao = RegistrationActivity.app.getLogStore();
		// Set true before any check, so the flag ends false only if the refresh below throws; a
		// filled country list or no network both lead to onDataLoaded.
		RegistrationActivity.registrationInProgress = true;

		if(referencedataDao.getAllNetworks().isEmpty())
		{ 
			if(RegistrationActivity.app.isNetworkAvailable())
			{
				try
				{
					RegistrationActivity.registrationInProgress = true;

				} catch (Exception ex)
				{
					Log.d(RegistrationActivity.logTag, String.valueOf(ex.getMessage()));
					String message = ex.getMessage();

					if (message == null)
					{
						message = "Internal error " + ex.getClass().getSimpleName();
					}
					RegistrationActivity.registrationInProgress = false;
				}
			}
		}

		// The country list, not the network list checked above, decides whether all three lists
		// are fetched.
		if(RegistrationActivity.registrationInProgress)
		if(referencedataDao.getCountryNames().isEmpty())
		{
			if(RegistrationActivity.app.isNetworkAvailable())
			{
				try
				{
					RegistrationActivity.app.fetchUuid(); 
					SmartRicaApplication.androidVersion(); 
					String deviceId = SmartRicaApplication.deviceId; 
					
					new RicaUpdateListsService();
					// Each refresh works on the store from getLogStore, in the order countries,
					// field agents, networks, before syncProviderData runs.
					RicaUpdateListsService.refreshCountries(RegistrationActivity.app, RegistrationActivity.app.getLogStore());
					RicaUpdateListsService.refreshFieldAgents(RegistrationActivity.app, RegistrationActivity.app.getLogStore());
					RicaUpdateListsService.refreshNetworks(RegistrationActivity.app, RegistrationActivity.app.getLogStore());
					activity.syncProviderData();
					RegistrationActivity.registrationInProgress = true;

				} catch (Exception ex)
				{
					Log.d(RegistrationActivity.logTag, String.valueOf(ex.getMessage()));
					String message = ex.getMessage();

					if (message == null)
					{
						message = "Internal error " + ex.getClass().getSimpleName();
					}
					// A failed refresh sends onPostExecute to bindViews instead of onDataLoaded.
					RegistrationActivity.registrationInProgress = false;
				}
			}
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
	// The dialog is closed before either outcome, so it never stays over the next screen.
	activity.progressDialog.dismiss();

	if(RegistrationActivity.registrationInProgress)
	{
		activity.onDataLoaded();
		return;
	}
	activity.bindViews();

}
}
