/*
 * Dialog button handler that closes the dialog and starts a new
 * IndividualTransactionDocumentCheckTask for the same detail activity.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class IndividualTransactionCancelListener implements DialogInterface.OnClickListener {

	final IndividualTransactionActivity activity;

	IndividualTransactionCancelListener(IndividualTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		(new IndividualTransactionDocumentCheckTask(activity)).execute();
	}

}
