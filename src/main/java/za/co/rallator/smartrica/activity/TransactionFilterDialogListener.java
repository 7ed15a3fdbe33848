/*
 * Applies the search option picked in the transaction screen's filter dialog. Indexes 0 to 4
 * choose the column in searchField and its label, and show either a text input or a spinner for
 * the value. Any other index, such as a dialog button's negative code, resets searchField and
 * searchBy to All, reloads the transactions and rebuilds the action bar.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import za.co.rallator.smartrica.R;

final class TransactionFilterDialogListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // The cases must follow the order of the dialog's options, since only the index is passed
        // in.
        switch (i)
        {
        default:
            activity.searchField = "All";
            activity.searchBy = "All";
            // searchLabel is still the old value during refreshTransactions. It becomes All just
            // before setUpActionBar.
            activity.refreshTransactions();
            activity.searchLabel = "All";
            activity.setUpActionBar();
            break;

        case 0:
            activity.searchField = "subscriberid";
            activity.searchLabel = "subscriber ID";
            activity.showSearchInput();
            break;

        case 1:
            activity.searchField = "idnumber";
            activity.searchLabel = "owner ID no";
            activity.showSearchInput();
            activity.searchInput.setHint("Please enter an ID No");
            break;

        case 2:
            activity.searchField = "ricatransactiontype";
            activity.searchLabel = "rica request type";
            activity.showSearchSpinner();
            break;

        case 3:
            activity.searchField = "ricareference";
            activity.searchLabel = "transaction ref no";
            activity.showSearchInput();
            // The hint is set after showSearchInput, so it overrides any hint that call leaves on
            // the input.
            activity.searchInput.setHint("Please enter a transaction ref no");
            break;

        case 4:
            activity.searchField = "ricatransactionstatus";
            activity.searchLabel = "transaction status";
            activity.showSearchSpinner();
            break;
        }
        // Index 0 leaves the keyboard as it is. Every other choice fetches etSearch again from the
        // action bar's custom view and hides the keyboard.
        if (i != 0)
        {
            activity.searchInput = (EditText)activity.actionBar.getCustomView().findViewById(R.id.etSearch);
            activity.hideKeyboard((TextView)activity.searchInput);
        }
        dialogInterface.dismiss();
    }

    final TransactionsActivity activity;

    TransactionFilterDialogListener(TransactionsActivity transactionsActivity)
    {
        activity = transactionsActivity;
    }
}
