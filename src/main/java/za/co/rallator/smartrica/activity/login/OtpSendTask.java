/*
 * Sends a one-time PIN by SMS to the number typed on the registration screen, then reveals the PIN
 * entry controls. After a five-second wait, and only with a network, it sends
 * RegistrationActivity's static oneTimePinValue to its static msisdn through OtpApi and keeps the
 * result in the static registrationDone. activity.otpSent records whether a send was tried, and
 * onPostExecute uses it with registrationDone to show the PIN field and register button, offer a
 * resend, or show a connection alert.
 */
package za.co.rallator.smartrica.activity.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import za.co.rallator.smartrica.client.OtpApi;

/**
Send an SMS OTP to the Msisdn provided by user
*/

final class OtpSendTask extends AsyncTask<Object, Object, Object> 
{
final RegistrationActivity activity;
OtpSendTask(final RegistrationActivity regActivity)
{
	activity = regActivity; 
}

@Override
protected void onPreExecute()
{		
	activity.progressDialog = ProgressDialog.show(activity.context, "", "Sending OTP. Please wait...", false, false);
	activity.progressDialog.show();
	// The message text is reset from the template before each send.
	activity.otpMessage.setText(activity.otpTemplate);
	// Disabled while sending; every path in onPostExecute except a successful send makes it
	// clickable again, and that path hides it.
	activity.getOtpButton.setClickable(false);	
	
}

@Override
protected Void doInBackground(Object... arg0)
{
	try
	{
		Thread.sleep(5000);

		if(RegistrationActivity.app.isNetworkAvailable())
		{
			// Set before the call, so a send that throws still counts as tried and onPostExecute
			// goes by whatever registrationDone holds.
			activity.otpSent = true;
			try
			{
				// Send the SMS
				RegistrationActivity.registrationDone = OtpApi.getInstance(RegistrationActivity.app).sendOtp(RegistrationActivity.msisdn, 
				"Your One Time Pin for the ExampleLoad application is: "+Integer.valueOf(RegistrationActivity.oneTimePinValue).toString());

			} catch (Exception ex)
			{
				Log.d(RegistrationActivity.logTag, String.valueOf(ex.getMessage()));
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
		if(RegistrationActivity.registrationDone)
		{
			activity.getOtpButton.setVisibility(View.GONE);
			activity.oneTimePinField.setVisibility(View.VISIBLE);
			activity.otpMessage.setVisibility(View.VISIBLE);
			activity.registerButton.setVisibility(View.VISIBLE);
			return;
		}
		else
		{
			// A failed send keeps the PIN controls hidden and relabels the button for a retry.
			activity.getOtpButton.setText("Resend OTP");
			activity.oneTimePinField.setVisibility(View.GONE);
			activity.otpMessage.setVisibility(View.GONE);
			activity.getOtpButton.setClickable(true);
		}
			

	}
	else
	{
		activity.oneTimePinField.setVisibility(View.GONE);
		activity.otpMessage.setVisibility(View.GONE);
		activity.getOtpButton.setClickable(true);
		activity.showAlert("Could not submit request. Please check your mobile data or wifi settings and then retry.");
	}
}
}
