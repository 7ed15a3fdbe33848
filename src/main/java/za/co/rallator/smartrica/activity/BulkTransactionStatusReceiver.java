/*
 * Refreshes the bulk transaction list when a broadcast's BulkRicaTransactionId extra equals the
 * activity's transactionBulkId, and ignores other ids; a missing extra reads as 0.
 */
package za.co.rallator.smartrica.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BulkTransactionStatusReceiver extends BroadcastReceiver {

	final IndividualBulkTransactionActivity activity;

	BulkTransactionStatusReceiver(IndividualBulkTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// If we receive the broadcast, then update the status
			long transactionId = intent.getLongExtra("BulkRicaTransactionId", 0L);
			if (transactionId == activity.transactionBulkId) {
				activity.refreshList();
			}
			// Written for every broadcast received, whether or not the id matched.
			Log.d(IndividualBulkTransactionActivity.TAG, "Receives status that recharge request has changed");
		} catch (Exception e) {
			// Any exception from the refresh is logged and swallowed, so onReceive never rethrows.
			Log.e(IndividualBulkTransactionActivity.TAG, "Could not update status " + e.getMessage());
		}
	}

}
