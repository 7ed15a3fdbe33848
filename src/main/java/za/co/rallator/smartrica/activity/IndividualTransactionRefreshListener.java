/*
 * Dialog button handler that closes the dialog and redraws the transaction detail screen through
 * populateView.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class IndividualTransactionRefreshListener implements DialogInterface.OnClickListener {

	final IndividualTransactionActivity activity;

	IndividualTransactionRefreshListener(IndividualTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.populateView();
	}

}
