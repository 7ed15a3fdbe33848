/*
 * Opens IndividualTransactionActivity for the tapped bulk row, passing the row's ricatransactionid
 * under RicaTransaction and this activity's class name under FROM.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.TransactionIdOrderedMap;

final class BulkTransactionItemClickListener implements AdapterView.OnItemClickListener {

	final IndividualBulkTransactionActivity activity;

	BulkTransactionItemClickListener(IndividualBulkTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// We create an intent to display the details activity
		Intent intent = new Intent(activity.context, IndividualTransactionActivity.class);
		// The cast needs the map value to be a Long; any other type fails with ClassCastException
		// on the click.
		intent.putExtra("RicaTransaction",(Long) activity.transactionRows.get(position).get("ricatransactionid"));
		intent.putExtra("FROM",IndividualBulkTransactionActivity.class.getName());
		activity.startActivity(intent);
	}

}
