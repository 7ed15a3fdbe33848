/*
 * Runs a search on the transaction screen whenever its value spinner changes. The selected item
 * becomes searchQuery and runSearch is called at once. The cast requires the spinner's items to be
 * strings.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class TransactionSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l)
    {
        activity.searchQuery = (String)adapterView.getSelectedItem();
        activity.runSearch();
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {
    }

    final TransactionsActivity activity;

    TransactionSpinnerListener(TransactionsActivity transactionsActivity)
    {
        activity = transactionsActivity;
    }
}
