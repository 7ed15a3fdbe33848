/*
 * Renders each row of the bulk transaction list. SimpleAdapter fills the transactionrow layout's
 * text views from the from/to mapping, and getView then sets two icons from the activity's
 * transactionRows entry at the same position. The icon lookup therefore needs transactionRows to
 * line up index for index with the data list given to the constructor.
 */
package za.co.rallator.smartrica.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.model.TransactionIdOrderedMap;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.util.ResourceMapper;

final class BulkTransactionAdapter extends SimpleAdapter {

	final IndividualBulkTransactionActivity activity;

	BulkTransactionAdapter(IndividualBulkTransactionActivity activity,Context context, List data,
            String[] from, int[] to) {
		super(context, data, R.layout.transactionrow, from, to);
		this.activity = activity;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		View v = super.getView(position, convertView, parent);
		// Both keys are read by position from transactionRows and cast to String, so a value of
		// any other type there throws ClassCastException while the row is drawn.
		String status = (String) activity.transactionRows.get(position).get("ricatransactionstatus");
        ImageView networkIcon = (ImageView) v.findViewById(R.id.networkIcon2);
		networkIcon.setImageResource(ResourceMapper.getRicaRequestIcon((String) activity.transactionRows.get(position).get("ricatransactiontype")));
        ImageView statusIcon = (ImageView) v.findViewById(R.id.statusIcon);
		// The stored status label is turned back into a RicaTransactionStatus to choose its icon.
		statusIcon.setImageResource(RicaTransactionStatus.fromLabel(status).getIconRes());
		return(v);
    }
}
