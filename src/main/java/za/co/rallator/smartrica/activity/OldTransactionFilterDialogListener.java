/*
 * Applies the search option picked in the older transaction screen's filter dialog. Indexes 0 to 4
 * set the column searched and the label shown, and bring up either a text field or a spinner for
 * the value. Any other index, including the negative values dialogs pass for their buttons, resets
 * search and filter to All, reloads the list and rebuilds the search bar.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import za.co.rallator.smartrica.R;

final class OldTransactionFilterDialogListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // The indexes must follow the order of the options listed in the dialog.
        switch (i)
        {
        default:
            activity.searchType = "All";
            activity.filterType = "All";
            // searchLabel still holds the previous label while refreshList runs. Only
            // setupSearchBar sees All.
            activity.refreshList();
            activity.searchLabel = "All";
            activity.setupSearchBar();
            break;

        case 0:
            activity.searchType = "subscriberid";
            activity.searchLabel = "subscriber ID";
            TransactionsActivity_old.showSearchField(activity);
            break;

        case 1:
            activity.searchType = "idnumber";
            activity.searchLabel = "owner ID no";
            TransactionsActivity_old.showSearchField(activity);
            activity.searchEdit.setHint("Please enter an ID No");
            break;

        case 2:
            activity.searchType = "ricatransactiontype";
            activity.searchLabel = "rica request type";
            TransactionsActivity_old.showSearchSpinner(activity);
            break;

        case 3:
            activity.searchType = "ricareference";
            activity.searchLabel = "transaction ref no";
            TransactionsActivity_old.showSearchField(activity);
            activity.searchEdit.setHint("Please enter a transaction ref no");
            break;

        case 4:
            activity.searchType = "ricatransactionstatus";
            activity.searchLabel = "transaction status";
            TransactionsActivity_old.showSearchSpinner(activity);
            break;
        }
        // Index 0, the subscriber ID search, keeps the keyboard open. Every other index, reset
        // included, fetches etSearch again from the action bar's custom view and hides the
        // keyboard.
        if (i != 0)
        {
            activity.searchEdit = (EditText)activity.actionBar.getCustomView().findViewById(R.id.etSearch);
            activity.hideKeyboard((TextView)activity.searchEdit);
        }
        dialogInterface.dismiss();
    }

    final TransactionsActivity_old activity;

    OldTransactionFilterDialogListener(TransactionsActivity_old transactionsActivityOld)
    {
        activity = transactionsActivityOld;
    }
}
