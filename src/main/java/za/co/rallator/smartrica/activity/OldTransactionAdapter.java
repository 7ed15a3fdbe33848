/*
 * Draws the rows of the older transaction list. SimpleAdapter fills the mapped text views of the
 * transactionrow layout, then each row's network and status images are set from the row's type and
 * status strings.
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

final class OldTransactionAdapter extends SimpleAdapter
{

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup)
    {
        View row = super.getView(position, convertView, viewGroup);
        // The position indexes activity.transactions, not the list given to the constructor. Both
        // must hold the same rows in the same order.
        String status = (String)activity.transactions.get(position).get("ricatransactionstatus");
        ((ImageView)row.findViewById(R.id.networkIcon2)).setImageResource(ResourceMapper.getRicaRequestIcon((String)activity.transactions.get(position).get("ricatransactiontype")));
        ((ImageView)row.findViewById(R.id.statusIcon)).setImageResource(RicaTransactionStatus.fromLabel(status).getIconRes());
        return row;
    }

    final TransactionsActivity_old activity;

    OldTransactionAdapter(TransactionsActivity_old transactionsActivityOld, Context context, List list, String[] from, int[] to)
    {
        // Every row uses the transactionrow layout. SimpleAdapter pairs from[i] with to[i], so
        // each key in from fills the view id at the same index.
        super(context, list, R.layout.transactionrow, from, to);
        activity = transactionsActivityOld;
    }
}
