/*
 * Dialog button handler that cancels the dialog, records through the log store that the RICA
 * message was displayed, then dismisses it.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class DashboardLogoutListener implements DialogInterface.OnClickListener {

	final DashboardActivity activity;

	DashboardLogoutListener(DashboardActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.app.getLogStore().markRicaMessageDisplayed();
		dialog.dismiss();
	}

}
