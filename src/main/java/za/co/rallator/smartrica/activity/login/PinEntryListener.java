/*
 * Handles OK on the enter-PIN dialog for a forgotten password. Entries under four characters are
 * rejected. Longer ones are compared with the app's session token, and on a match the registration
 * for the device's number is looked up and PasswordSendTask is started to text its password. Short
 * or wrong entries reopen the dialog.
 */
package za.co.rallator.smartrica.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import za.co.rallator.smartrica.util.MsisdnUtils;

final class PinEntryListener implements DialogInterface.OnClickListener{
	final LoginActivity activity;
	final EditText pinField;
	final Context context;

	PinEntryListener(LoginActivity activity, EditText pinField, Context context){
		this.activity = activity;
		this.pinField = pinField;
		this.context = context;
	}


	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		LoginActivity.enteredPin = pinField.getText().toString();
		// Short entries reopen the dialog without raising pinAttempts; only entries of four or
		// more characters are counted.
		if(LoginActivity.enteredPin.length() < 4){
			dialogInterface.dismiss();
			Toast toast = Toast.makeText(context, "Your Smart Pin should be four characters long, please re-enter", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
			activity.showEnterPinDialog();
		}else{
			dialogInterface.dismiss();
			LoginActivity.pinAttempts ++;
			// The comparison ignores case, so "abcd" matches a token of "ABCD".
			if(LoginActivity.enteredPin.equalsIgnoreCase(activity.app.getSessionToken())){ // the user has entered the correct pin
				try {
					LoginActivity.accountDetails = new HashMap<>();
					// The device key is converted to international format before the lookup, and
					// the result is copied into a new map.
					LoginActivity.accountDetails.putAll(activity.app.getDeviceStore().getRegistrationDetails(MsisdnUtils.toInternationalFormat(activity.app.getDeviceKey()))); // fetch account details for the device msisdn
					if (LoginActivity.accountDetails != null){
						LoginActivity.sentPassword = LoginActivity.accountDetails.get("password");
						new PasswordSendTask(activity).execute();
					}
				} catch (Exception e) {
					Log.d(LoginActivity.logTag, "Could not send password for login");
					activity.showAlert("Could not send password. If this message persists, uninstall and reinstall the application");
				}
			}else{
				Toast toast = Toast.makeText(context, "Your Smart Pin is incorrect, please re-enter", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				activity.showEnterPinDialog();
			}
			
		}
		
	}
}
