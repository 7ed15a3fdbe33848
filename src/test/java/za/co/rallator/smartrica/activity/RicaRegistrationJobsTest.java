/*
 * Drives single registrations from the dashboard: an individual one whose SIM number comes back
 * from the scanner intent, and one registered to the agent. Each is checked on the form's result
 * views and on the row saved in the config store. The first test then goes back to the dashboard
 * and follows the row into the transactions list and its detail screen. The second resends the
 * saved row straight through RicaService and expects the same reference back.
 */
package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static za.co.rallator.smartrica.activity.Agent.text;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.client.RicaService;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.stubs.AppHost;

/** RICA registrations from the dashboard, against the stand-in server, and the transactions that list them. */
@RunWith(RobolectricTestRunner.class)
public class RicaRegistrationJobsTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void individualRegistrationWithAScannedSimIsSentWithItsReferenceAndListedInTransactions() throws Exception {
        Agent.dashboard(host);
        Activity form = Agent.individualRicaForm(host);
        host.click(R.id.scan); // the scanner app opens and reads the SIM's barcode
        // Scanning leaves the app through an intent with this action; the test answers as the
        // scanner would, putting the code in SCAN_RESULT.
        assertEquals("com.google.zxing.client.android.SCAN", host.outside().getAction());
        host.answer(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8927000012345678"));
        // The scanned value fills the SIM field without any typing.
        assertEquals("8927000012345678", text(form, R.id.regTypeInput));
        Agent.passportNeedsTheContactNumber(host, form);
        host.type(R.id.IdNumber, "8001015009087");
        host.click(R.id.ricaRegisterButton);
        host.press(DialogInterface.BUTTON_POSITIVE); // "Continue with this RICA registration?"
        assertEquals("PERFORM_SUCCESS", text(form, R.id.rechargeStatus));
        assertEquals("Registration received", text(form, R.id.rechargeErrorMessage));

        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        RechargeTransaction saved = app.getConfigStore().findAllWithStatus().iterator().next();
        assertEquals(RicaTransactionStatus.PERFORM_SUCCESS, saved.getStatus());
        assertEquals("8927000012345678", saved.getSimIdentifier());
        assertTrue(saved.getRicaReference() > 100000); // the server's reference

        // onKeyDown is called directly instead of dispatching the key, and host.settle then makes
        // the dashboard current again.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        Activity transactions = host.click(R.id.transactions);
        ExpandableListView list = (ExpandableListView) transactions.findViewById(R.id.transactions_list);
        // One group, because this registration is the only transaction the test saved.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Clicking position 0, the first group, opens the detail screen instead of expanding the
        // group.
        list.performItemClick(null, 0, 0);
        Activity detail = host.settle();
        assertEquals(IndividualTransactionActivity.class, detail.getClass());
        assertEquals(RicaTransactionStatus.PERFORM_SUCCESS.getLabel(), text(detail, R.id.transactionStatus));
        // The detail screen shows the saved reference with this prefix in its seventh captured
        // field.
        assertEquals("RICA Reference No:- " + saved.getRicaReference(), text(detail, R.id.capturedDetail7));
    }

    @Test
    public void ricaToMeRegistersTheSimToTheAgentAndItsStoredRowCanBeSentAgain() throws Exception {
        Agent.dashboard(host);
        host.click(R.id.newRegistration);
        host.press(DialogInterface.BUTTON_POSITIVE); // agrees to the RICA terms
        // Two dialogs in a row: the terms, then the choice of registration, whose positive button
        // selects Rica 2 Me.
        Activity form = host.press(DialogInterface.BUTTON_POSITIVE); // "Rica 2 Me"
        assertEquals(RicaToMeRegistrationActivity.class, form.getClass());
        // Only the SIM is typed; no owner details are entered because the SIM goes to the agent.
        host.type(R.id.regTypeInput, "8927000099990000");
        host.click(R.id.ricaRegisterButton);
        host.press(DialogInterface.BUTTON_POSITIVE); // "Continue with this RICA 2 Me registration?"
        assertEquals(RicaTransactionStatus.PERFORM_SUCCESS.getLabel(), text(form, R.id.rechargeStatus));
        assertEquals("Registration received", text(form, R.id.rechargeErrorMessage));

        // the stored row has no passport expiry date; sent again, it keeps its request and reference
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        RechargeTransaction saved = app.getConfigStore().findAllWithStatus().iterator().next();
        // A registration to the agent stores no passport expiry date, and the resend must cope
        // with that null.
        assertEquals(null, saved.getIdentity().getPassportExpiryDate());
        // toSummaryRecord builds the request from the saved row, and the row's own id is passed as
        // the request id, so the server sees the same request again.
        Session again = RicaService.getInstance(app).sendRicaRequest(RicaTransactionRepository.toSummaryRecord(saved),
                Long.toString(saved.getId()), app.fetchUuid(), app.getUuid());
        // A zero response code with the first reference shows the server answered the resend as
        // the same registration rather than a new one.
        assertEquals(0, again.getResponseCode());
        assertEquals(saved.getRicaReference(), again.getReferenceNumber());
    }
}
