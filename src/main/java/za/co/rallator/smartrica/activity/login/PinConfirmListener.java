/*
 * Handles OK on the confirm-new-PIN dialog and counts each try in LoginActivity.pinAttempts. A PIN
 * that is too short reopens the dialog, while one of four or more characters goes to
 * PinValidationTask. Once the limit is reached, login is locked for one day by storing a deadline
 * in the app.
 */
package za.co.rallator.smartrica.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Date;
import java.util.concurrent.TimeUnit;

final class PinConfirmListener implements DialogInterface.OnClickListener{
	final LoginActivity activity;
	final EditText pinField;
	final Context context;

	PinConfirmListener(LoginActivity activity, EditText pinField, Context context){
		this.activity = activity;
		this.pinField = pinField;
		this.context = context;
	}


	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {

		dialogInterface.cancel();
		LoginActivity.enteredPin = pinField.getText().toString();
		// Tries are allowed while fewer than two are recorded, and short entries count as well.
		// For example, after two presses the count is 2, so the third press locks login whatever
		// was typed.
		if (LoginActivity.pinAttempts < 2){
			if(LoginActivity.enteredPin.length() < 4){
				dialogInterface.dismiss();
				Toast toast = Toast.makeText(context, "Your Smart Pin should be four characters long, please re-enter", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				LoginActivity.pinAttempts ++;

				activity.showConfirmPinDialog();

			}else{
				dialogInterface.dismiss();
				LoginActivity.pinAttempts ++;
				new PinValidationTask(activity).execute();
			}
		} else {
			// Deadline = now + 86,400,000 ms; LoginActivity.onClick refuses login until the clock
			// passes it. The count goes back to 0 so the next dialog starts fresh.
			activity.app.setCheckLoginTime(new Date().getTime() + TimeUnit.DAYS.toMillis(1));
            dialogInterface.cancel();
            LoginActivity.pinAttempts = 0;
            Toast toast = Toast.makeText(context, "App login disabled for 24hrs. Please contact Acme Customer Care on 0105550100 if you have forgotten your pin.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
		}
	}
}
