/*
 * Drives the bulk registration screen end to end through AppHost, which types into fields, clicks
 * views and presses dialog buttons on whatever activity is current, starting from the dashboard
 * that Agent.dashboard reaches. The test builds a form with two SIM rows for one owner and submits
 * it. It then checks both the batch list screen that opens and every row saved in the config store
 * against the batch id the bulk screen keeps in a static field.
 */
package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.stubs.AppHost;

/** Several SIMs registered to one owner at once, as one batch. */
@RunWith(RobolectricTestRunner.class)
public class BulkRegistrationJobTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs after each test, a failing one included, so the stores are reset before the next test
     * starts.
     */
    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void simsAreRegisteredAsOneBatchThatTheBatchScreenLists() throws Exception {
        Agent.dashboard(host);
        host.click(R.id.bulkRegistration);
        Activity form = host.press(DialogInterface.BUTTON_POSITIVE); // agrees to the RICA terms
        host.click(R.id.addRegistrationFields); // a second row beside the one the SIM type opened
        host.type(R.id.regTypeInput1, "8927000011110001");
        host.type(R.id.regTypeInput2, "8927000011110002");
        // Adding and then removing a third row exercises the remove button; the count of two
        // checked below shows the removal took effect.
        host.click(R.id.addRegistrationFields);
        host.click(R.id.removeRegistrationFields); // and the third row again
        host.type(R.id.name, "Lerato");
        host.type(R.id.surname, "Mokoena");
        host.type(R.id.IdNumber, "9002025009088");
        host.type(R.id.Address1, "3 Main Road");
        host.type(R.id.Address2, "Braamfontein");
        host.type(R.id.Address3, "Johannesburg");
        host.type(R.id.PostalCode, "2001");
        Agent.passportNeedsTheContactNumber(host, form);
        // Typed again after the shared helper has worked on the form, so the submitted ID number
        // is the one that each saved row must carry.
        host.type(R.id.IdNumber, "9002025009088");
        host.click(R.id.ricaRegisterButton);
        Activity batch = host.press(DialogInterface.BUTTON_POSITIVE); // "Continue with this RICA registration?"

        // For a bulk form the positive answer moves to the batch screen instead of leaving the
        // form open.
        assertEquals(IndividualBulkTransactionActivity.class, batch.getClass());
        ListView list = (ListView) batch.findViewById(R.id.listTransaction);
        // One list row per SIM typed; the removed third row is not submitted.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Each list item is a map keyed by column name, and the status column holds the status
            // label rather than the enum.
            assertEquals(RicaTransactionStatus.PERFORM_SUCCESS.getLabel(),
                    ((Map<?, ?>) list.getAdapter().getItem(i)).get("ricatransactionstatus"));
        }
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        for (RechargeTransaction saved : app.getConfigStore().findAllWithStatus()) {
            // Every saved row must belong to the batch the bulk screen recorded in its static
            // batchId.
            assertEquals(RicaBulkRegistrationActivity.batchId, saved.getBulkTransactionId());
            assertEquals("9002025009088", saved.getIdentity().getIdNumber());
            assertTrue(saved.getRicaReference() > 100000);
        }
        // The loop only compares rows against batchId, so this separately checks that the bulk
        // screen set a positive id.
        assertTrue(RicaBulkRegistrationActivity.batchId > 0);
    }
}
