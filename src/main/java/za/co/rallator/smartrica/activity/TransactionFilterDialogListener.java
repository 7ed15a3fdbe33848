package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import za.co.rallator.smartrica.R;

/**
 * Handles the filter dialog choice. The item index sets both the column searched and the label
 * shown in the search header.
 */
final class TransactionFilterDialogListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch (i)
        {
        // Any index outside 0–4 clears the filter to "All" and reloads the full list at once, with
        // no input step.
        default:
            activity.searchField = "All";
            activity.filterValue = "All";
            activity.refreshTransactions();
            activity.searchFieldLabel = "All";
            activity.updateSearchHeader();
            break;

        // Indexes 0, 1 and 3 take free text. Indexes 2 and 4 pick from a spinner.
        case 0:
            activity.searchField = "subscriberid";
            activity.searchFieldLabel = "subscriber ID";
            TransactionsActivity.showSearchInput(activity);
            break;

        case 1:
            activity.searchField = "idnumber";
            activity.searchFieldLabel = "owner ID no";
            TransactionsActivity.showSearchInput(activity);
            // This hint goes on the searchInput held before it is looked up again below.
            activity.searchInput.setHint("Please enter an ID No");
            break;

        case 2:
            activity.searchField = "ricatransactiontype";
            activity.searchFieldLabel = "rica request type";
            TransactionsActivity.showSearchSpinner(activity);
            break;

        case 3:
            activity.searchField = "ricareference";
            activity.searchFieldLabel = "transaction ref no";
            TransactionsActivity.showSearchInput(activity);
            activity.searchInput.setHint("Please enter a transaction ref no");
            break;

        case 4:
            activity.searchField = "ricatransactionstatus";
            activity.searchFieldLabel = "transaction status";
            TransactionsActivity.showSearchSpinner(activity);
            break;
        }
        // For every choice except 0, searchInput is fetched again from the search bar and rebound.
        // Index 0 keeps the existing binding.
        if (i != 0)
        {
            activity.searchInput = (EditText)activity.searchBar.getView().findViewById(R.id.etSearch);
            activity.bindSearchInput((TextView)activity.searchInput);
        }
        dialoginterface.dismiss();
    }

    final TransactionsActivity activity;

    TransactionFilterDialogListener(TransactionsActivity transactionsactivity)
    {
        super();
        activity = transactionsactivity;
    }
}
