/*
 * Checks a PIN the user entered against the provider for this device. After a five-second wait,
 * and only with a network, it puts the stored device key in international format and sends it with
 * LoginActivity's static enteredPin and the fetchUuid value to validateNewPin, keeping the answer
 * in the static pinVerified. activity.attempted tells onPostExecute whether an answer arrived. A
 * verified PIN becomes the session key, a rejected one raises pinAttempts and reopens the confirm
 * dialog, and no answer re-enables login with an alert.
 */
package za.co.rallator.smartrica.activity.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import za.co.rallator.smartrica.client.DeviceValidationApi;
import za.co.rallator.smartrica.util.MsisdnUtils;

/**
Validates an entered pin with the service provider
*/

final class PinValidationTask extends AsyncTask<Object, Object, Object> 
{
final LoginActivity activity;
PinValidationTask(final LoginActivity loginActivity)
{
	activity = loginActivity; 
}

@Override
protected void onPreExecute()
{		
	activity.progressDialog = ProgressDialog.show(activity.context, "", "Validating Pin. Please wait...", false, false);
	activity.progressDialog.show();	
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
				String dbMsisdn = MsisdnUtils.toInternationalFormat(activity.app.getDeviceKey());
				LoginActivity.pinVerified = DeviceValidationApi.getInstance(activity.app).validateNewPin(LoginActivity.enteredPin, dbMsisdn, activity.app.fetchUuid());
				Log.d(LoginActivity.logTag,"pin validated "+Boolean.toString(LoginActivity.pinVerified));
			} catch (Exception jsex)
			{
				Log.d(LoginActivity.logTag, String.valueOf(jsex.getMessage()));
				// not validated: reported like a missing connection, and not counted as a wrong PIN
				activity.attempted = false;
				return null;
			}	
		}
		else
		{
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
	   if(LoginActivity.pinVerified)
	   {
				// The session key is set only after the provider confirms the PIN.
				activity.app.setSessionKey(LoginActivity.enteredPin);
				activity.showEnterPinDialog();
	   }

		else
		{ 
			// The static count rises once per rejected PIN, not on failed calls or missing
			// network.
			LoginActivity.pinAttempts++; 
			activity.showConfirmPinDialog();		
		}
	}
	else
	{
		activity.loginButton.setClickable(true);
		activity.showAlert("Could not submit request. Please check your mobile data or wifi settings and then retry.");	
		return;
	}
}
}
