/*
 * Registers the device with the provider after the OTP step and, on success, hands over to the
 * login screen. With a network, after a five-second wait, it requests an auth token, marks the
 * transaction registered through ricaClient, saves the registered number, PIN and token in the
 * application, and refreshes field agents, networks and provider data. Results reach onPostExecute
 * through RegistrationActivity's static authToken and accountNumber plus activity.otpSent. A
 * non-empty token starts LoginActivity; otherwise the form is reset for a new OTP.
 */
package za.co.rallator.smartrica.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.client.DeviceRegistrationApi;
import za.co.rallator.smartrica.service.RicaUpdateListsService;
import za.co.rallator.smartrica.service.rest.RicaServiceException;

/**
Registers the device using the Msisdn and PIN provided by the user
*/

final class RegistrationTask extends AsyncTask<Object, Object, Object> 
{
final RegistrationActivity activity;
RegistrationTask(final RegistrationActivity regActivity)
{
	activity = regActivity;
}

@Override
protected void onPreExecute()
{		
	activity.progressDialog = ProgressDialog.show(activity.context, "", "Attempting registration. Please wait...", false, false);
	activity.progressDialog.show();	
}

@Override
protected Void doInBackground(Object... arg0)
{
	try
	{
		Thread.sleep(5000);
		
		if(RegistrationActivity.app.isNetworkAvailable())
		{
			// otpSent serves here as the attempted flag: true means the request was tried, even if
			// it then failed.
			activity.otpSent = true;
			try
			{
				RegistrationActivity.deviceUdid = RegistrationActivity.app.getDeviceIdentifier();
				String androidVersion = SmartRicaApplication.androidVersion(); 
				String deviceId = SmartRicaApplication.deviceId; 
			// If a later step throws, authToken keeps this value, so onPostExecute still takes the
			// success path and the toast shows the error text.
			RegistrationActivity.authToken = DeviceRegistrationApi.getInstance(RegistrationActivity.app).requestToken(RegistrationActivity.msisdn,RegistrationActivity.pinValue, RegistrationActivity.deviceUdid,deviceId, androidVersion);
			activity.ricaClient.markRegistrationSuccessful(activity.transactionId,RegistrationActivity.authToken,RegistrationActivity.deviceUdid);
				// The number and PIN saved come from ricaClient's registered values rather than
				// the typed fields, and the token is also cached as the UUID.
				RegistrationActivity.app.setLastMsisdn(activity.ricaClient.getRegisteredMsisdn());
				RegistrationActivity.app.setSessionKey(activity.ricaClient.getRegisteredPin());
				RegistrationActivity.app.setUuidCache(RegistrationActivity.authToken);

				// Countries are not refreshed here; only field agents and networks, then provider
				// data.
				new RicaUpdateListsService();
				RicaUpdateListsService.refreshFieldAgents(RegistrationActivity.app, RegistrationActivity.app.getLogStore());
				RicaUpdateListsService.refreshNetworks(RegistrationActivity.app, RegistrationActivity.app.getLogStore());
				activity.syncProviderData();
				// accountNumber carries the text later shown to the user: this success line, or
				// the error message set in the catch.
				RegistrationActivity.accountNumber = "Successfully registered device";


			} catch (Exception ex)
			{
				Log.d(RegistrationActivity.logTag, String.valueOf(ex.getMessage()));
				String message = ex.getMessage();

				if (message == null)
				{
					message = "Internal error " + ex.getClass().getSimpleName();
				}

				// A RicaServiceException replaces any message, including the null fallback above,
				// with a fixed one.
				if (ex instanceof RicaServiceException) {
					message = "Could not get client details";
				}
				RegistrationActivity.accountNumber = message;
			}
		}
		else
		{
			activity.otpSent = false;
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

	if(activity.otpSent)
	{
		// authToken is compared with equals, so it must be non-null here; an empty token counts as
		// a failed registration.
		if (!(RegistrationActivity.authToken.equals(""))) 
		{
			// The application is marked as having a PIN and not initialised before LoginActivity
			// starts.
			RegistrationActivity.app.setInited(false);
			RegistrationActivity.app.hasPin = true;
			activity.showToast(RegistrationActivity.accountNumber);
			final Intent i = new Intent(activity.getApplicationContext(), LoginActivity.class);
			// The two password values travel to LoginActivity as the extras Password1 and
			// Password2.
			i.putExtra("Password1", activity.passwordValue);
			i.putExtra("Password2", activity.confirmValue);
			activity.startActivity(i);
		}
		else
		{
			// Failure returns the form to its starting state: the OTP button is shown and wired to
			// this activity, register is hidden, all three fields are cleared and enabled, and the
			// OTP controls are hidden; the message embeds accountNumber.
			activity.errorMessage.setVisibility(View.VISIBLE);
activity.errorMessage.setText("Currently cant contact Example Telecom to register your device\n"+RegistrationActivity.accountNumber+".\n If this message persists,contact Example Telecom to unblock your ExampleLoad account.");
			activity.getOtpButton.setText("Get OTP");
			activity.getOtpButton.setVisibility(View.VISIBLE);
			activity.getOtpButton.setEnabled(true);
			activity.getOtpButton.setOnClickListener(activity);
			activity.registerButton.setVisibility(View.GONE);
			activity.msisdnField.setText("");
			activity.msisdnField.setEnabled(true);
			activity.smartloadPinField.setText("");
			activity.smartloadPinField.setEnabled(true);
			activity.oneTimePinField.setText("");
			activity.oneTimePinField.setEnabled(true);
			activity.oneTimePinField.setVisibility(View.GONE);
			activity.otpMessage.setVisibility(View.GONE);
		}
			

	}
	else
	{
		// Same reset as the failed-registration branch, followed by the connection alert instead
		// of the inline error.
		activity.getOtpButton.setText("Get OTP");
		activity.getOtpButton.setVisibility(View.VISIBLE);
		activity.getOtpButton.setEnabled(true);
		activity.getOtpButton.setOnClickListener(activity);
		activity.registerButton.setVisibility(View.GONE);
		activity.msisdnField.setText("");
		activity.msisdnField.setEnabled(true);
		activity.smartloadPinField.setText("");
		activity.smartloadPinField.setEnabled(true);
		activity.oneTimePinField.setText("");
		activity.oneTimePinField.setEnabled(true);
		activity.oneTimePinField.setVisibility(View.GONE);
		activity.otpMessage.setVisibility(View.GONE);
		activity.showAlert("Could not submit request. Please check your mobile data or wifi settings and then retry.");
	}
}
}
