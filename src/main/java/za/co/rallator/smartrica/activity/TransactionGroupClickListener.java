/*
 * Decides what a tap on a group header of the transaction list does. The header text is split into
 * a group number before the hyphen and a transaction id between the hyphen and the first dot. A
 * group number of zero or less stands for a single transaction, whose details open straight away.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

final class TransactionGroupClickListener
    implements android.widget.ExpandableListView.OnGroupClickListener
{

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l)
    {
        String s = activity.groupHeaders.get(i).toString();
        Long long1 = Long.valueOf(s.substring(0, s.indexOf("-")));
        // The first dot must come after the hyphen. For "0-345.", long1 is 0 and long2 is 345.
        Long long2 = Long.valueOf(s.substring(s.indexOf("-") + 1, s.indexOf(".")));
        // For "0-345.", transaction 345 opens. For "12-345.", nothing opens and the group behaves
        // normally.
        if (long1.longValue() <= 0L)
        {
            Intent intent = new Intent(activity.context, IndividualTransactionActivity.class);
            intent.putExtra("RicaTransaction", long2.longValue());
            intent.putExtra("FROM", TransactionsActivity.class.getName());
            activity.startActivity(intent);
            // True consumes the click, so a single-transaction group never expands. False lets the
            // list expand or collapse it.
            return true;
        } else
        {
            return false;
        }
    }

    final TransactionsActivity activity;

    TransactionGroupClickListener(TransactionsActivity transactionsActivity)
    {
        activity = transactionsActivity;
    }
}
