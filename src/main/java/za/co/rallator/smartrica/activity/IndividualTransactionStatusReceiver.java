/*
 * Repaints the transaction detail screen when a broadcast's RicaTransactionId extra equals the
 * activity's transactionId, and ignores other ids; a missing extra reads as 0.
 */
package za.co.rallator.smartrica.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class IndividualTransactionStatusReceiver extends BroadcastReceiver {

	final IndividualTransactionActivity activity;

	IndividualTransactionStatusReceiver(IndividualTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// If we receive the broadcast, then update the status
			long transactionId = intent.getLongExtra("RicaTransactionId", 0L);
			// A null transactionId would throw here on longValue, and that exception lands in the
			// catch below.
			if (transactionId == activity.transactionId.longValue()) {
				activity.populateView();
			}
			Log.d(IndividualTransactionActivity.logTag, "Receives status that recharge request has changed");
		} catch (Exception e) {
			// Any exception is logged and swallowed, so onReceive never rethrows.
			Log.e(IndividualTransactionActivity.logTag, "Could not update status " + e.getMessage());
		}
	}

}
