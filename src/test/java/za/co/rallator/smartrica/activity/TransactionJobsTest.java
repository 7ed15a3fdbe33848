/*
 * Drives the transaction screens and the agent-expiry service under Robolectric and checks three
 * things: the list's search, the actions on a transaction's own screen, and the expiry of agents
 * whose documents are overdue. Each test seeds rows through the repository the screens read. The
 * creation time is then back-dated with a direct database update. Screens are reached through
 * AppHost, which tracks the current activity, so open and search act on whatever screen is
 * showing. The second test needs the network for its resubmit and query steps, so it cuts the
 * network only around the first submission.
 */
package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.rallator.smartrica.activity.Agent.text;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.dao.DatabaseHelper;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.service.TransactionAgentCreateExpireService;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.stubs.AppHost;

/** The transactions list's search, the actions of a transaction's screen and the expiry of agent uploads. */
@RunWith(RobolectricTestRunner.class)
public class TransactionJobsTest {

    /**
     * Holds the current activity. Every click, type, press and settle acts on it, so the helpers
     * below depend on the right screen being current when they are called.
     */
    private final AppHost host = new AppHost();
    private final SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
    /**
     * The application's config store. Rows inserted through it are the ones the transaction
     * screens and the expiry service read back.
     */
    private final RicaTransactionRepository store = app.getConfigStore();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, because each test seeds rows and state through the application's
        // shared stores.
        Stores.reset();
    }

    /** A created agent whose documents are still outstanding, its row created that many hours ago. */
    private long agentAwaitingDocuments(String idNumber, int hoursAgo) {
        // Inserts a CreateAgent row, records a document state with no flags set, moves the row to
        // SUBMITTED_PENDING, and only then back-dates its creation time. It returns the row id.
        RechargeTransaction agent = new RechargeTransaction();
        agent.setRegistrationType(RegistrationType.CreateAgent.getCode());
        agent.getIdentity().setIdNumber(idNumber);
        agent.getIdentity().setIdType("ID");
        agent.setAgentId(7); // the server's agent id
        // insertDetail returns the new row id. The id is written back onto the object, so the
        // status update and the request id below address this same row.
        agent.setId(store.insertDetail(agent));
        // Only the request id is set, and it is the row id as text. This ties an empty set of
        // received documents to the row.
        RechargeState none = new RechargeState();
        none.setRequestId(Long.toString(agent.getId()));
        store.updateDocuments(none);
        agent.setStatus(RicaTransactionStatus.SUBMITTED_PENDING);
        store.updateQueryStatus(agent);
        ContentValues created = new ContentValues();
        // The long literal makes the product long before the subtraction. For example, 49 hours
        // gives 176,400,000 ms before now, and a large hour count cannot overflow int arithmetic.
        created.put("ricatransactioncreated", System.currentTimeMillis() - hoursAgo * 3600000L);
        // Writes the back-dated time straight into rica_transactions for this row id.
        DatabaseHelper.getInstance(app).getWritableDatabase().update("rica_transactions", created,
                "ricatransactionid=?", new String[]{Long.toString(agent.getId())});
        return agent.getId();
    }

    /** Opens a transaction's screen as the transactions list does. */
    private Activity open(long id) throws Exception {
        // The extra carries the row id as a long. settle returns the activity that ends up current
        // after the start.
        host.current().startActivity(new Intent(app, IndividualTransactionActivity.class).putExtra("RicaTransaction", id));
        return host.settle();
    }

    /**
     * The first menu press opens the search controls and choose picks the criterion by index: 0 is
     * subscriber ID and 2 is transaction type, as the callers note. A query is typed and the menu
     * pressed a second time to run it. A null query skips both steps, leaving the caller to drive
     * the type spinner.
     */
    private Activity search(int by, String query) throws Exception {
        TransactionsActivity transactions = (TransactionsActivity) host.current();
        transactions.onOptionsItemSelected(transactions.searchMenuItem);
        host.choose(by);
        if (query != null) {
            host.type(R.id.etSearch, query);
            transactions.onOptionsItemSelected(transactions.searchMenuItem);
        }
        return host.settle();
    }

    @Test
    public void transactionsAreSearchedBySubscriberAndByType() throws Exception {
        Agent.dashboard(host);
        RechargeTransaction rica = new RechargeTransaction();
        rica.setRegistrationType(RegistrationType.Register.getCode());
        rica.setSimIdentifier("8927000012345678");
        rica.getIdentity().setIdNumber("8001015009087");
        store.insertDetail(rica);
        agentAwaitingDocuments("8601015009088", 0);
        Activity transactions = host.click(R.id.transactions);
        ExpandableListView list = (ExpandableListView) transactions.findViewById(R.id.transactions_list);
        // There are two groups: the Register row inserted above and the pending agent row.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // Only the row with this SIM identifier remains, and its group label names the
        // registration type.
        search(0, "8927000012345678"); // Subscriber ID
        ExpandableListAdapter found = list.getExpandableListAdapter();
        assertEquals(1, found.getGroupCount());
        assertTrue((String) found.getGroup(0), ((String) found.getGroup(0)).contains("New Registration"));

        search(2, null); // Transaction Type
        ((Spinner) transactions.findViewById(R.id.spinnerSearch)).setSelection(3); // Create Agent
        // Settling after the spinner change lets the list redraw before its adapter is read.
        host.settle();
        found = list.getExpandableListAdapter();
        assertEquals(1, found.getGroupCount());
        assertTrue((String) found.getGroup(0), ((String) found.getGroup(0)).contains("Create Agent"));

        // No row has this SIM identifier, so the list is empty and the empty-result message names
        // the criterion.
        search(0, "8927999999999999");
        assertEquals(View.VISIBLE, transactions.findViewById(R.id.noTransactionsMessage).getVisibility());
        assertEquals("There were no transactions matching your query for subscriber ID",
                text(transactions, R.id.noTransactionsMessage));
    }

    @Test
    public void capturedRegistrationIsResubmittedQueriedOrExpiredAndAnAgentIsAskedForItsDocuments() throws Exception {
        Agent.dashboard(host);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved first and then removed so the submission fails. It is put
        // back on 133 so the resubmit and query further on can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity form = Agent.individualRicaForm(host);
        host.type(R.id.regTypeInput, "8927000055550000");
        host.click(R.id.ricaRegisterButton);
        host.press(DialogInterface.BUTTON_POSITIVE); // "Continue with this RICA registration?"
        assertTrue(text(form, R.id.rechargeErrorMessage).startsWith("Could not submit request."));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The failed submission leaves the only stored row, which the test takes as the captured
        // transaction.
        long captured = store.findAllWithStatus().iterator().next().getId();
        Activity detail = open(captured);
        assertEquals(RicaTransactionStatus.CAPTURED.getLabel(), text(detail, R.id.transactionStatus));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.resetButton).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.expireButton).getVisibility());
        // Reset resubmits the captured row. The reference is then read from the store, not from
        // the screen.
        host.click(R.id.resetButton);
        long reference = store.findById(captured).getRicaReference();
        assertTrue(reference > 100000); // the server's reference
        // The screen is reopened so it shows the stored status and reference after the resubmit.
        detail = open(captured);
        assertEquals(RicaTransactionStatus.SUBMITTED_SUCCESSFUL.getLabel(), text(detail, R.id.transactionStatus));
        assertEquals("RICA Reference No:- " + reference, text(detail, R.id.capturedDetail7));
        // The query updates the status and message on the same screen, with no reopen.
        host.click(R.id.queryButton);
        assertEquals(RicaTransactionStatus.PERFORM_SUCCESS.getLabel(), text(detail, R.id.transactionStatus));
        assertEquals("Status successfully queried - Successful", text(detail, R.id.transactionErrorMessage));

        // A fresh Register row that was never submitted is still CAPTURED, so its screen offers
        // expire, which cancels it.
        RechargeTransaction another = new RechargeTransaction();
        another.setRegistrationType(RegistrationType.Register.getCode());
        another.getIdentity().setIdType("ID");
        detail = open(store.insertDetail(another));
        host.click(R.id.expireButton);
        assertEquals(RicaTransactionStatus.CANCELLED.getLabel(), text(detail, R.id.transactionStatus));

        // An agent created 0 hours ago and still pending shows the document-check button. Pressing
        // it shows the outstanding-documents message.
        detail = open(agentAwaitingDocuments("8601015009088", 0));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.docCheckButton).getVisibility());
        host.click(R.id.docCheckButton);
        assertTrue(host.screen(), host.screen().contains("Please upload the outstanding docs for this agent"));
    }

    @Test
    public void agentUploadsOutstandingForMoreThan48HoursExpire() throws Exception {
        // These two rows sit on either side of a 48-hour limit: 49 hours is over it and 47 is
        // under.
        long overdue = agentAwaitingDocuments("8601015009088", 49);
        long recent = agentAwaitingDocuments("8601015009089", 47);
        ServiceController<TransactionAgentCreateExpireService> service =
                Robolectric.buildService(TransactionAgentCreateExpireService.class).create().startCommand(0, 1);
        // The service's result is polled up to 100 times at 100 ms, about 10 seconds, and the loop
        // stops as soon as the overdue row reads EXPIRE.
        for (int i = 0; i < 100 && store.findById(overdue).getStatus() != RicaTransactionStatus.EXPIRE; i++) {
            Thread.sleep(100);
        }
        service.destroy();

        assertEquals(RicaTransactionStatus.EXPIRE, store.findById(overdue).getStatus());
        assertEquals("Failed to upload documents - SmartRICA agent not created", store.findById(overdue).getStatusMessage());
        // The row at 47 hours keeps the status that agentAwaitingDocuments gave it.
        assertEquals(RicaTransactionStatus.SUBMITTED_PENDING, store.findById(recent).getStatus());
    }
}
