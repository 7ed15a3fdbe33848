/*
 * Screen that lists stored transactions and lets the user narrow them by one column. onCreate sets
 * up the drawer, the action-bar search bar and the "Search by" dialog listener, then calls
 * refreshList. refreshList loads records from the config store (all of them, or those matching
 * filterType and searchValue), turns each into a row map, sorts the rows and binds a new adapter.
 * The search menu item toggles between two icons: the search icon opens the column-choice dialog,
 * and the find icon runs applySearch and restores the title bar. A broadcast receiver is
 * registered in onResume and unregistered in onPause.
 */
package za.co.rallator.smartrica.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.TransactionIdOrderedMap;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

public class TransactionsActivity_old extends BaseActivity {

    private static final String TAG = TransactionsActivity_old.class.getSimpleName();

    /**
     * Handles the "Search by" single-choice dialog; created once in onCreate and reused for every
     * dialog shown.
     */
    DialogInterface.OnClickListener filterListener;

    MenuItem searchMenuItem;
    EditText searchEdit;
    private boolean searchActive;
    private Drawable searchIcon;
    private Drawable closeIcon;
    Drawable findIcon;

    Spinner searchSpinner;
    /**
     * Column key used to query the store. "All" loads every transaction and needs no search value;
     * any other key is passed to findWhereLike together with searchValue.
     */
    String filterType = "All";
    /**
     * Formats each creation date for the list as year/month/day followed by 24-hour hours and
     * minutes.
     */
    SimpleDateFormat d1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * A new receiver is created in each onResume and unregistered in onPause, so registration
     * follows the visible part of the lifecycle.
     */
    private OldTransactionsRefreshReceiver refreshReceiver;
    private IntentFilter filter;

    /**
     * Defaults used until a search option is picked; searchLabel serves as the field hint and in
     * the no-results message.
     */
    String searchType = "ref";
    String searchLabel = "Reference Number";
    String searchValue;
    Context context;
    /**
     * Replaced on every load. Collections.sort is applied to it, so the Comparable ordering of
     * TransactionIdOrderedMap decides the list order.
     */
    List<TransactionIdOrderedMap> transactions;

    /**
     * Row-map keys bound to row views: the i-th key fills the i-th id in viewIds, so both arrays
     * must keep the same order and length.
     */
    static final String[] columnNames = new String[]{
            "ricatransactioncreated",
            "subscriberid",
            "ricatransactiontype",
            "ricatransactionstatus"
    };

    static final int[] viewIds = new int[]{
            R.id.textCreatedAt,
            R.id.textRecipient,
            R.id.textTransaction,
            R.id.transactionStatus
    };
    private List<String> options;
    ActionBar actionBar;
    private TextView titleView;

    /**
     * Builds one row map per record, keyed by the column names, plus "ricatransactionid", which no
     * view shows but stays in each row map.
     */
    private void populateTransactions(Set<RechargeTransaction> records) {

        // A fresh list replaces the old one, so rows from an earlier filter never carry over.
        transactions = new ArrayList<>();

        for (RechargeTransaction line : records) {
            TransactionIdOrderedMap entry = new TransactionIdOrderedMap();
            entry.put("ricatransactiontype", RegistrationType.labelOf(line.getRegistrationType()));
            entry.put("subscriberid", line.getSimIdentifier());
            entry.put("ricatransactioncreated", d1.format(line.getCreatedDate()));
            entry.put("ricatransactionstatus", line.getStatus().getLabel());
            entry.put("ricatransactionid", line.getId());
            transactions.add(entry);
        }
    }

    // Shows the free-text search field in the action bar
    static void showSearchField(TransactionsActivity_old activity) {
        // The field gets a phone keypad and the search IME action. Switching the menu icon to the
        // find icon puts onOptionsItemSelected into its run-search state.
        activity.searchEdit = (EditText) activity.actionBar.getCustomView().findViewById(R.id.etSearch);
        activity.searchEdit.setText("");
        activity.searchEdit.setHint(activity.searchLabel);
        activity.searchEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
        activity.searchEdit.setEnabled(true);
        activity.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        activity.searchEdit.setVisibility(View.VISIBLE);
        activity.searchMenuItem.setIcon(activity.findIcon);
    }

    // Shows a spinner with transaction types or statuses in place of the search field
    static void showSearchSpinner(TransactionsActivity_old activity) {
        // Searching by transaction type lists registration-type labels; any other searchType lists
        // status labels.
        ArrayAdapter adapter = activity.searchType.equals("ricatransactiontype")
                ? new ArrayAdapter<>(activity, R.layout.spinner_custom_text_view, RegistrationType.allLabels())
                : new ArrayAdapter<>(activity, R.layout.spinner_custom_text_view, RicaTransactionStatus.allLabels());
        activity.searchSpinner = (Spinner) activity.actionBar.getCustomView().findViewById(R.id.spinnerSearch);
        activity.searchSpinner.setAdapter(adapter);
        activity.searchSpinner.setEnabled(true);
        activity.searchSpinner.setOnItemSelectedListener(new OldTransactionSpinnerListener(activity));
        // searchEdit is looked up even though it is hidden here, because applySearch calls
        // hideKeyboard and clearFocus on it for spinner searches too.
        activity.searchEdit = (EditText) activity.actionBar.getCustomView().findViewById(R.id.etSearch);
        activity.searchEdit.setVisibility(View.GONE);
        activity.searchSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the search_bar layout into the action bar and shows the screen title; called from
     * onCreate and again after each search to restore the title.
     */
    final void setupSearchBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_bar);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.titleText);
        titleView.setText(getString(R.string.navdrawer_transactions));
    }

    /**
     * Runs the chosen search. For the subscriber, ID-number and reference columns it takes the
     * typed text as searchValue; for other columns it keeps whatever searchValue already holds. It
     * then reloads the list and shows a message naming the searched field when nothing matches.
     */
    final void applySearch() {

        hideKeyboard(searchEdit);
        searchEdit.clearFocus();
        filterType = searchType;

        // filterType equals searchType after the previous line, so all three tests check the same
        // value; only these columns read free text.
        if (filterType.equals("subscriberid") || searchType.equals("idnumber") || searchType.equals("ricareference")) {
            searchValue = searchEdit.getEditableText().toString();
        }

        this.refreshList();

        TextView noTransactionsMessage = (TextView) findViewById(R.id.noTransactionsMessage);
        ListView listTransaction = (ListView) findViewById(R.id.listTransaction);

        // Sets a message naming the searched field in place of refreshList's generic empty state;
        // visibility is set again to match.
        if (transactions.size() == 0) {
            noTransactionsMessage.setText("There were no transactions matching your query for " + searchLabel);
            noTransactionsMessage.setVisibility(View.VISIBLE);
            listTransaction.setVisibility(View.GONE);
        } else {
            noTransactionsMessage.setVisibility(View.GONE);
            listTransaction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads from the store, switches between the list and the empty message, then sorts and
     * binds a new adapter. loadTransactions must run first because it replaces the transactions
     * list.
     */
    final void refreshList() {
        loadTransactions();

        TextView noTransactionsMessage = (TextView) findViewById(R.id.noTransactionsMessage);
        ListView listTransaction = (ListView) findViewById(R.id.listTransaction);

        if (transactions.size() != 0) {
            noTransactionsMessage.setVisibility(View.GONE);
            listTransaction.setVisibility(View.VISIBLE);
        } else {
            noTransactionsMessage.setVisibility(View.VISIBLE);
            listTransaction.setVisibility(View.GONE);
        }

        // The store hands back a Set with no order to rely on, so rows are sorted here before
        // binding.
        Collections.sort(transactions);
        bindAdapter();
    }


    /**
     * A new adapter, view binder and item-click listener are attached on every refresh, over the
     * current transactions list.
     */
    private void bindAdapter() {
        SimpleAdapter adapter = new OldTransactionAdapter(
                this,
                this,
                transactions,
                columnNames,
                viewIds);

        adapter.setViewBinder(new OldTransactionViewBinder(this));
        ListView listView = (ListView) findViewById(R.id.listTransaction);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OldTransactionItemClickListener(this));
    }

    private void loadTransactions() {

        Set<RechargeTransaction> lines = new HashSet<>();

        Log.d(TAG, filterType);

        // A non-"All" filter needs searchValue already set, since it is trimmed here; the first
        // load in onCreate uses "All".
        if (filterType.equals("All"))
            lines = app.getConfigStore().findAllWithStatus();
        else
            lines = app.getConfigStore().findWhereLike(filterType, searchValue.trim());

        populateTransactions(lines);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);

        setActionBarTitle(getString(R.string.navdrawer_transactions));

        // context keeps the activity itself for the AlertDialog.Builder in onOptionsItemSelected.
        this.app    = (SmartRicaApplication) getApplication();
        context = this;

        options = new ArrayList<>();
        options = getMenuItems(2);
        setupDrawer(options);

        // searchIcon and findIcon mark the two states of the search menu item that
        // onOptionsItemSelected tells apart.
        searchIcon = getResources().getDrawable(R.mipmap.ic_search);
        closeIcon = getResources().getDrawable(R.mipmap.ic_close);
        findIcon = getResources().getDrawable(R.mipmap.ic_find);

        setupSearchBar();

        // The listener exists before the menu can be used; the first refreshList runs with
        // filterType "All", so no search value is needed yet.
        filterListener = new OldTransactionFilterDialogListener(this);

        refreshList();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back clears the shared subscriber and opens the dashboard; the key event still goes
            // on to the superclass.
            app.subscriber = null;
            startActivity(new Intent(this, DashboardActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {

            // Icons are compared by ConstantState against freshly loaded drawables to tell which
            // state the item is in.
            if (item.getIcon().getConstantState().equals(getResources().getDrawable(R.mipmap.ic_search).getConstantState())) {

                titleView = (TextView) actionBar.getCustomView().findViewById(R.id.titleText);
                titleView.setVisibility(View.GONE);

                final CharSequence[] items = {"Subscriber ID", "Owner ID No", "Transaction Type", "Transaction Ref No", "Status", "All"};

                AlertDialog.Builder alertDialog;
                alertDialog = new AlertDialog.Builder(this.context);
                alertDialog.setTitle("Search by");
                alertDialog.setCancelable(true);
                // No item is preselected (-1); the chosen column is handled by filterListener.
                alertDialog.setSingleChoiceItems(items, -1, filterListener);
                AlertDialog alert22 = alertDialog.create();
                alert22.show();

            }

            // At most one branch runs per tap, because the first branch only shows a dialog and
            // does not change the icon during this call.
            if (item.getIcon().getConstantState().equals(getResources().getDrawable(R.mipmap.ic_find).getConstantState())) {

                applySearch();

                // Resetting the icon, flag and title makes the next tap start a new search;
                // setupSearchBar sets the custom view again.
                searchMenuItem.setIcon(searchIcon);

                searchActive = false;

                titleView = (TextView) actionBar.getCustomView().findViewById(R.id.titleText);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.navdrawer_transactions));

                setupSearchBar();


            }
            // The search item is consumed here whichever icon it shows.
            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // Pairs with registration in onResume; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        super.unregisterReceiver(refreshReceiver);
        super.onPause();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The search item is captured each time the menu is prepared; code that changes its icon
        // depends on this having run.
        searchMenuItem = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onResume() {

        refreshReceiver = new OldTransactionsRefreshReceiver(this);
        filter = new IntentFilter("za.co.rallator.smartrica.NEW_STATUS");
        // Receives the NEW_STATUS broadcast only from senders holding the
        // SEND_STATUS_NOTIFICATIONS permission.
        super.registerReceiver(refreshReceiver, filter, "za.co.rallator.smartrica.SEND_STATUS_NOTIFICATIONS", null);

        super.onResume();
    }

}
