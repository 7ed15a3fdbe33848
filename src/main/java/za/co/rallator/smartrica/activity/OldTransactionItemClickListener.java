/*
 * Opens IndividualTransactionActivity for a tapped row of the older transaction list. It passes
 * the row's ricatransactionid and this screen's class name as FROM.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.TransactionIdOrderedMap;

final class OldTransactionItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        Intent intent = new Intent(activity.context, IndividualTransactionActivity.class);
        // The click position indexes activity.transactions directly, so that list must hold the
        // same rows, in the same order, as the adapter shows.
        intent.putExtra("RicaTransaction", (Long)activity.transactions.get(i).get("ricatransactionid"));
        intent.putExtra("FROM", TransactionsActivity_old.class.getName());
        activity.startActivity(intent);
    }

    final TransactionsActivity_old activity;

    OldTransactionItemClickListener(TransactionsActivity_old transactionsActivityOld)
    {
        activity = transactionsActivityOld;
    }
}
