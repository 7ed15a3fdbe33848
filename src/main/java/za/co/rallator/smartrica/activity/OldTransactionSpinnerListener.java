/*
 * Runs a search on the older transaction screen whenever its value spinner changes. The selected
 * item becomes searchValue and applySearch is called at once. The cast requires the spinner's
 * items to be strings.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class OldTransactionSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l)
    {
        activity.searchValue = (String)adapterView.getSelectedItem();
        activity.applySearch();
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {
    }

    final TransactionsActivity_old activity;

    OldTransactionSpinnerListener(TransactionsActivity_old transactionsActivityOld)
    {
        activity = transactionsActivityOld;
    }
}
