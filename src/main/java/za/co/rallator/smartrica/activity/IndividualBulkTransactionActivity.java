/*
 * Lists the transactions that belong to one bulk transaction, whose id arrives in the
 * ricabulktransactionid intent extra. refreshList queries the config store for matching records,
 * turns each into a row map, switches between the list and an empty-state message, sorts the rows
 * and binds them through a SimpleAdapter subclass. A receiver for new bulk statuses is registered
 * with a sender permission in onCreate and onResume and unregistered in onPause; back returns to
 * the transactions list.
 */
package za.co.rallator.smartrica.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.TransactionIdOrderedMap;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.status.RegistrationType;

public class IndividualBulkTransactionActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = IndividualBulkTransactionActivity.class.getSimpleName();

    long transactionBulkId;
    SmartRicaApplication application;

    List<TransactionIdOrderedMap> transactionRows;

    /**
     * Formats the created column as year/month/day followed by 24-hour hours:minutes.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * Parallel to rowViewIds: each key's value is bound to the view at the same index, so
     * ricatransactioncreated goes to textCreatedAt and ricatransactionstatus to transactionStatus.
     */
    static final String[] rowKeys = new String[] {"ricatransactioncreated","subscriberid",	"ricatransactiontype", "ricatransactionstatus"};
    static final int[] rowViewIds = new int[] {R.id.textCreatedAt, R.id.textRecipient, R.id.textTransaction, R.id.transactionStatus};

    private List<String> statuses;

    private BulkTransactionStatusReceiver statusReceiver;
    public IntentFilter statusFilter;

    private static long noTransactionId = -1L;

    private static RechargeTransaction cachedTransaction;

    private boolean loading = false;

    private static int lastStatusCode;

    private static boolean receiverRegistered;

    RicaTransactionRepository documentRepository;

    boolean isActive = false;
    private String errorText = "Could not retrieve and parse transaction status";
    Context context = null;
    private String statusText = "";

    /**
     * Builds one row map per transaction. "ricatransactionid" is carried in the row but is not in
     * rowKeys, so it is never bound to a view. The type column is RegistrationType.labelOf applied
     * to getRegistrationType.
     */
    private void loadTransactions(Set<RechargeTransaction> transactionList) {
        // A new list on every call, so each refresh starts from no rows.
        transactionRows = new ArrayList<>();
        Iterator<RechargeTransaction> iterator = transactionList.iterator();

        while (iterator.hasNext()) {
            RechargeTransaction item = iterator.next();
            TransactionIdOrderedMap row = new TransactionIdOrderedMap();
            row.put("ricatransactiontype", RegistrationType.labelOf(item.getRegistrationType()));
            row.put("subscriberid", item.getSimIdentifier());
            row.put("ricatransactioncreated", dateFormat.format(item.getCreatedDate()));
            row.put("ricatransactionstatus", item.getStatus().getLabel());
            row.put("ricatransactionid", item.getId());
            transactionRows.add(row);
        }
    }

    /**
     * Queries first so transactionRows is current before the empty check; the adapter is rebuilt
     * on every call rather than updated.
     */
    final void refreshList() {
        queryTransactions();
        TextView noTransactionsView = (TextView) findViewById(R.id.noTransactionsMessage);
        ListView listView = (ListView) findViewById(R.id.listTransaction);

        if(transactionRows.size() != 0) {
            noTransactionsView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noTransactionsView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Collections.sort needs TransactionIdOrderedMap to be Comparable; sorting after the
        // visibility choice is harmless because that choice only depends on the row count.
        Collections.sort(transactionRows);
        bindList();
    }

    private void queryTransactions() {
        Set<RechargeTransaction> transactions = new HashSet<>();

        // findWhereLike matches on the bulk id written as a decimal string; the returned set
        // replaces the empty set made above.
        transactions = application.getConfigStore().findWhereLike("ricabulktransactionid", Long.valueOf(transactionBulkId).toString());

        loadTransactions(transactions);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        setActionBarTitle(getString(R.string.navdrawer_individual_transaction));
        application = (SmartRicaApplication) getApplication();
        documentRepository = application.getConfigStore();
        context = this;
        statuses = new ArrayList<>();
        statuses = getMenuItems(2);
        setupDrawer(statuses);
        // Falls back to 0 when the extra is absent, and that value is used in the query as is.
        transactionBulkId = getIntent().getLongExtra("ricabulktransactionid", 0);

        statusReceiver = new BulkTransactionStatusReceiver(this);
        statusFilter = new IntentFilter("za.co.rallator.smartrica.NEW_BULK_STATUS");
        // Only broadcasts from senders holding the SEND_STATUS_NOTIFICATIONS permission reach the
        // receiver; registration happens here and again in onResume.
        super.registerReceiver(statusReceiver, statusFilter, "za.co.rallator.smartrica.SEND_STATUS_NOTIFICATIONS", null);

        refreshList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent dashboard = new Intent(this, TransactionsActivity.class);
                startActivity(dashboard);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        try {
            // Wrapped in try because unregistering a receiver that is not registered throws; the
            // exception is only printed so onPause still completes.
            super.unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume, pairing with the unregister in onPause.
        super.registerReceiver(statusReceiver, statusFilter, "za.co.rallator.smartrica.SEND_STATUS_NOTIFICATIONS", null);
        super.onResume();
    }

    private void bindList() {
        SimpleAdapter adapter = new BulkTransactionAdapter(this, this, transactionRows, rowKeys, rowViewIds);
        // BulkTransactionViewBinder takes part in binding each row's values to its views, and item
        // taps go to BulkTransactionItemClickListener.
        adapter.setViewBinder(new BulkTransactionViewBinder(this));
        ListView listView = (ListView) findViewById(R.id.listTransaction);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BulkTransactionItemClickListener(IndividualBulkTransactionActivity.this));
    }
}
