/*
 * Shows stored registration transactions in an expandable list. Single transactions form one group
 * under key 0, and each bulk id forms its own group with a summary header. groupTransactions loads
 * either every transaction with a status or those matching searchBy and searchQuery, turns them
 * into sorted maps through loadTransactions, and builds the headers and group map.
 * refreshTransactions then binds these to a fresh adapter. The search action item swaps between
 * search and find icons: the search icon opens a "Search by" dialog, and the find icon runs
 * runSearch and resets the action bar. A broadcast receiver is registered in onResume and removed
 * in onPause.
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
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.adapter.TransactionExpandableAdapter;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.TransactionIdOrderedMap;

public class TransactionsActivity extends BaseActivity {
    private static final String logTag = TransactionsActivity.class
            .getSimpleName();
    /**
     * Parallel to columnViewIds: each map key pairs with the view id at the same index.
     */
    static final String[] columnKeys = new String[]{
            "ricatransactioncreated",
            "subscriberid",
			"ricatransactiontype",
            "ricatransactionstatus"};
    static final int[] columnViewIds = new int[]{
            R.id.textCreatedAt, R.id.textRecipient,
			R.id.textTransaction,
            R.id.transactionStatus};


    private List<String> searchOptions;
    MenuItem searchMenuItem;
    private boolean searchOpen;
    private Drawable searchIcon;
    private Drawable closeIcon;
    Drawable findIcon;
    ActionBar actionBar;
    EditText searchInput;
    Spinner searchSpinner;
    Context context;
    private ExpandableListView transactionsList;
    /**
     * "All" makes groupTransactions load every transaction; any other value is passed as the field
     * name to findWhereLike.
     */
    String searchBy = "All";
    private List<TransactionIdOrderedMap> transactions;
    List<String> groupHeaders;
    HashMap<Long, List<TransactionIdOrderedMap>> bulkGroups;
    private TransactionsRefreshReceiver statusReceiver;
    private IntentFilter statusFilter;
    private TextView titleView;
    SmartRicaApplication application;
    /**
     * Produces 16-character stamps, and groupTransactions takes the first 10 characters as the
     * yyyy/MM/dd part for bulk headers.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm");
    String searchField = "ref";
    String searchLabel = "Reference Number";
    String searchQuery;



    /**
     * Copies each transaction's display values and ids into a map whose order is defined by
     * TransactionIdOrderedMap's comparison, then sorts them. groupTransactions reads these keys
     * back by name, so the key strings must match in both methods.
     */
    private void loadTransactions(
            Set<RechargeTransaction> ricaTransactions) {

        transactions = new ArrayList<TransactionIdOrderedMap>();
        TransactionIdOrderedMap item;
        for (RechargeTransaction aRicaTransaction : ricaTransactions) {

            item = new TransactionIdOrderedMap();
			item.put("ricatransactiontype",RegistrationType.labelOf(aRicaTransaction.getRegistrationType()));
            item.put("subscriberid", aRicaTransaction.getSimIdentifier());
            item.put("ricatransactioncreated", dateFormat.format(aRicaTransaction.getCreatedDate()));
            item.put("ricatransactionstatus", aRicaTransaction.getStatus().getLabel());
            item.put("ricatransactionid", aRicaTransaction.getId());
            item.put("ricabulktransactionid", aRicaTransaction.getBulkTransactionId());
            item.put("idnumber", aRicaTransaction.getIdentity().getIdNumber());

            transactions.add(item);
        }

        Collections.sort(transactions);

    }

    // Shows the text field for the chosen search type in the action bar
    void showSearchInput() {
        // Needs searchMenuItem from onPrepareOptionsMenu. Switching the item to the find icon
        // makes the next tap run the search in onOptionsItemSelected.
        searchInput = (EditText) actionBar.getCustomView().findViewById(R.id.etSearch);
        searchInput.setText("");
        searchInput.setHint(searchLabel);
        // Phone class input brings up the numeric keypad for the ID and number fields.
        searchInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        searchInput.setEnabled(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setVisibility(View.VISIBLE);
        searchMenuItem.setIcon(findIcon);
    }

    // Shows a spinner of transaction types or statuses instead of the text field
    void showSearchSpinner() {
        // Picks the spinner values by the current searchField; the spinner listener decides what
        // happens on selection.
        ArrayAdapter<String> adapter;
        // The transaction-type field lists RegistrationType labels. Every other field lists
        // RicaTransactionStatus labels.
        if (searchField.equals("ricatransactiontype")) {
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view,
                    RegistrationType.allLabels());
        } else {
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view,
                    RicaTransactionStatus.allLabels());
        }
        searchSpinner = (Spinner) actionBar.getCustomView().findViewById(R.id.spinnerSearch);
        searchSpinner.setAdapter(adapter);
        searchSpinner.setEnabled(true);
        searchSpinner.setOnItemSelectedListener(new TransactionSpinnerListener(this));
        // Also sets searchInput, which runSearch later uses to hide the keyboard even in spinner
        // mode.
        searchInput = (EditText) actionBar.getCustomView().findViewById(R.id.etSearch);
        searchInput.setVisibility(View.GONE);
        searchSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter from the current groupHeaders and bulkGroups on each call, so it must
     * run after groupTransactions.
     */
    private void bindTransactionsAdapter() {

        try {
            TransactionExpandableAdapter myAdapter = new TransactionExpandableAdapter(
                    this, groupHeaders, bulkGroups);
            transactionsList.setAdapter(myAdapter);
            transactionsList
                    .setOnChildClickListener(new TransactionChildClickListener(
                            this));
            transactionsList
                    .setOnGroupClickListener(new TransactionGroupClickListener(
                            this));

        } catch (Exception e) {
            Log.d(logTag, e.getMessage().toString());
        }

    }

    final void setUpActionBar() {
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Setting the layout inflates a new search bar, which replaces any search field or spinner
        // shown before.
        actionBar.setCustomView(R.layout.search_bar);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.titleText);
        titleView.setText(getString(R.string.navdrawer_transactions));
    }

    /**
     * The text-field searches take the query from searchInput. For the type search, searchQuery
     * must already hold a type label, which is replaced by its numeric code as a string. Other
     * fields use searchQuery as it stands. After the refresh, the empty message names the searched
     * field.
     */
    final void runSearch() {

        this.hideKeyboard((TextView) searchInput);
        searchInput.clearFocus();


		searchBy = searchField;
		if(searchField.equals("subscriberid")
				|| searchField.equals("idnumber")
				|| searchField.equals("ricareference")){
			searchQuery = searchInput.getEditableText().toString();

		}
		if(searchField.equals("ricatransactiontype")){

			searchQuery = Integer.valueOf(RegistrationType.codeOf(searchQuery)).toString();
		}
		refreshTransactions();
        TextView tx = (TextView) findViewById(R.id.noTransactionsMessage);
        ExpandableListView el = (ExpandableListView) findViewById(R.id.transactions_list);
        if (transactions.size() == 0) {
            tx.setText("There were no transactions matching your query for "
                    + searchLabel);
            tx.setVisibility(View.VISIBLE);
            el.setVisibility(View.GONE);

        } else {
            tx.setVisibility(View.GONE);
            el.setVisibility(View.VISIBLE);
        }

    }

    final void refreshTransactions() {

        groupTransactions();

        TextView tx = (TextView) findViewById(R.id.noTransactionsMessage);

        findViewById(R.id.listTransaction);

        // An empty group map means nothing matched, so only the no-transactions message is shown.
        if (bulkGroups.size() == 0) {
            tx.setVisibility(View.VISIBLE);
            transactionsList.setVisibility(View.GONE);
        } else {
            tx.setVisibility(View.GONE);
            transactionsList.setVisibility(View.VISIBLE);
        }
        bindTransactionsAdapter();

    }
    /**
     * Single transactions all go into one list under key 0, with one header each, added in the
     * same order as the items. Each distinct bulk id gets its own list and one summary header. The
     * headers are sorted at the end, which overrides the unspecified key order of mBulkIds.
     */
    private void groupTransactions() {

        Set<RechargeTransaction> ricaTransactions = new HashSet<RechargeTransaction>();
        Log.d(logTag,searchBy);

        if(searchBy.equals("All")){
            ricaTransactions = application.getConfigStore()
                    .findAllWithStatus();
        } else {
            ricaTransactions = application.getConfigStore()
                    .findWhereLike(searchBy,
                            searchQuery.trim());
        }


        loadTransactions(ricaTransactions);
        groupHeaders = new ArrayList<String>();
        bulkGroups = new HashMap<Long, List<TransactionIdOrderedMap>>();
        Map<Long, Long> mBulkIds = new HashMap<Long, Long>();
        long bulkId = 0;
        long ricaTransId;
        List<TransactionIdOrderedMap> bulkTransactions = new ArrayList<TransactionIdOrderedMap>();
        for (int i = 0; i < transactions.size(); i++) {

            TransactionIdOrderedMap item = transactions.get(i);
            bulkId = (Long) item
                    .get("ricabulktransactionid");
            ricaTransId = (Long)item.get("ricatransactionid");

            // A bulk id of 0 or less marks a single transaction; the map keeps each bulk id once.
            if (bulkId > 0) {
                mBulkIds.put(bulkId, ricaTransId);
            } else {

                long createdMillis = parseTimestamp(
                        (String) item
                                .get("ricatransactioncreated"));
                // For example, transaction id 42 gives "0-42.<type label>*<millis>". The bulk id
                // comes before "-", the transaction id after it, and the creation time after "*".
                String headerTitle = "0-" + Long.valueOf(ricaTransId).toString()+"." + item.get("ricatransactiontype") + "*" + createdMillis;

                groupHeaders.add(headerTitle);
                bulkTransactions.add(item);
            }

        }
        // Key 0 is added only when at least one single transaction exists.
        if(bulkTransactions.size() >0){
        bulkGroups.put((long) 0, bulkTransactions);
        }
        Iterator it = mBulkIds.keySet().iterator();

        while (it.hasNext()) {
            List<TransactionIdOrderedMap> bulkTrans = new ArrayList<TransactionIdOrderedMap>();
            bulkId = (long) it.next();
            String idNumber = "";
            String createdAt = "";
            // Scans every transaction for each bulk id. idNumber and createdAt end up from the
            // last matching item in sorted order.
            for (int i = 0; i < transactions.size(); i++) {
                TransactionIdOrderedMap item = transactions.get(i);
                if (((Long) item
                        .get("ricabulktransactionid"))
                        .longValue() == bulkId) {
                    idNumber = (String) item
                            .get("idnumber");
                    createdAt = (String) item
                            .get("ricatransactioncreated");
                    bulkTrans.add(item);

                }

            }
            Collections.sort(bulkTrans);
            bulkGroups.put(bulkId, bulkTrans);
            long createdMillis = parseTimestamp(createdAt);
            // Safe on length, because every bulk id here came from an item with a 16-character
            // formatted date.
            String date = createdAt.substring(0, 10);
            // For example, bulk id 7 with 3 items gives "7-0.Bulk Registration - <id>\n<date>\nNo
            // of registrations: 3*<millis>", with 0 in place of a transaction id.
            String headerTitle = Long.valueOf(bulkId).toString()
                    + "-0.Bulk Registration" + " - " + idNumber + "\n"
                    + date + "\n" + "No of registrations: "
                    + Integer.valueOf(bulkTrans.size()).toString() + "*"
                    + createdMillis;
            groupHeaders.add(headerTitle);

        }

        TransactionRowComparator comparator = new TransactionRowComparator(
                this);
        Collections.sort(groupHeaders, comparator);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_expandable_list_view);
        this.setActionBarTitle(getString(R.string.navdrawer_transactions));
        application = (SmartRicaApplication) this.getApplication();
        context = this;
        searchOptions = new ArrayList<String>();
        searchOptions = getMenuItems(2);
        setupDrawer(searchOptions);
        searchIcon = this.getResources().getDrawable(R.mipmap.ic_search);
        closeIcon = this.getResources().getDrawable(R.mipmap.ic_close);
        findIcon = this.getResources().getDrawable(R.mipmap.ic_find);

		// Must come before any code that reads actionBar's custom view.
		setUpActionBar();

        searchTypeListener = new TransactionFilterDialogListener(this);
        // Found before refreshTransactions, which changes its visibility and binds its adapter;
        // searchBy starts as "All".
        transactionsList = (ExpandableListView) findViewById(R.id.transactions_list);
        refreshTransactions();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    DialogInterface.OnClickListener searchTypeListener;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            application.subscriber = null;
            Intent dashboard = new Intent(this, DashboardActivity.class);
            startActivity(dashboard);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // The item's state is recognised by comparing the icon's constant state with the
            // search and find drawables.
            if (item.getIcon().getConstantState()
                    .equals(this.getResources().getDrawable(R.mipmap.ic_search).getConstantState())) {

                titleView = (TextView) actionBar.getCustomView().findViewById(R.id.titleText);
                titleView.setVisibility(View.GONE);

                CharSequence[] items={"Subscriber ID", "Owner ID No", "Transaction Type","Transaction Ref No", "Status","All"};
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle("Search by");
                dialogBuilder.setCancelable(true);
                // set the item click listener
                dialogBuilder.setSingleChoiceItems(items,-1,searchTypeListener);
                dialogBuilder.create().show();





            }

            if (item.getIcon().getConstantState()
                    .equals(this.getResources().getDrawable(R.mipmap.ic_find).getConstantState())) {
                this.runSearch();

                // Returns the item to the search icon, so the next tap opens the dialog again.
                searchMenuItem.setIcon(searchIcon);
                searchOpen = false;
                titleView = (TextView) actionBar.getCustomView().findViewById(R.id.titleText);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.navdrawer_transactions));
                setUpActionBar();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        // Any exception from unregistering, such as a receiver that is not registered, is ignored
        // so onPause still completes.
        try {
            super.unregisterReceiver(statusReceiver);
        } catch (Exception e) {
        }

        super.onPause();
    }

       @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Caches the search item that showSearchInput and the find branch change, so the menu must
        // be prepared before those run.
        searchMenuItem = menu.findItem(R.id.action_search);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {

            // A new receiver is made on each resume, so onPause always unregisters the current
            // one.
            statusReceiver = new TransactionsRefreshReceiver(this);
            statusFilter = new IntentFilter("za.co.rallator.smartrica.NEW_STATUS");

        // Only senders holding this permission can deliver NEW_STATUS broadcasts to this receiver.
        super.registerReceiver(statusReceiver, statusFilter,
                "za.co.rallator.smartrica.SEND_STATUS_NOTIFICATIONS", null);

        super.onResume();
    }
}
