/*
 * Dialog button handler that cancels its dialog whichever button index it receives.
 */
package za.co.rallator.smartrica.activity.login;

import android.content.DialogInterface;

final class PinEntryCancelListener implements DialogInterface.OnClickListener{
	final LoginActivity activity;

	PinEntryCancelListener(LoginActivity activity){
		this.activity = activity;
	}


	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Cancelling rather than dismissing also runs any cancel listener set on the dialog.
		dialogInterface.cancel();
	}		
}
