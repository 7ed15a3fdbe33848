/*
 * Returns false for every view, so SimpleAdapter binds each value in its usual way and the binder
 * changes nothing about how rows are shown.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.SimpleAdapter;

final class OldTransactionViewBinder
    implements android.widget.SimpleAdapter.ViewBinder
{

    @Override
    public final boolean setViewValue(View view, Object obj, String s)
    {
        return false;
    }

    final TransactionsActivity_old activity;

    OldTransactionViewBinder(TransactionsActivity_old transactionsActivityOld)
    {
        activity = transactionsActivityOld;
    }
}
