/*
 * Opens the details of a transaction picked inside a group of the transaction list. The group
 * header's text gives the group id, the id selects that group's rows in bulkGroups, and the child
 * position picks the row whose ricatransactionid is passed on.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

final class TransactionChildClickListener
    implements android.widget.ExpandableListView.OnChildClickListener
{

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int i, int j, long l)
    {
        String s = activity.groupHeaders.get(i).toString();
        // The header must start with the id followed by a hyphen, so "12-345." gives 12. A header
        // with no hyphen makes substring throw.
        long groupId = Long.valueOf(s.substring(0, s.indexOf("-")));
        new ArrayList();
        // The child position must lie within that group's row list, and the id is unboxed from the
        // row map.
        long transactionId = (Long)activity.bulkGroups.get(groupId).get(j).get("ricatransactionid");
        Intent intent = new Intent(activity.context, IndividualTransactionActivity.class);
        intent.putExtra("RicaTransaction", transactionId);
        intent.putExtra("FROM", TransactionsActivity.class.getName());
        activity.startActivity(intent);
        return false;
    }

    final TransactionsActivity activity;

    TransactionChildClickListener(TransactionsActivity transactionsActivity)
    {
        activity = transactionsActivity;
    }
}
