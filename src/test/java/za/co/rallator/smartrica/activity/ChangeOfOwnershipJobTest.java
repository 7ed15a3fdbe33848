/*
 * Registers a SIM to one owner directly through RicaService, then uses the change of ownership
 * form to pass that SIM to a new owner, submitting the same change twice. The first submission
 * names the registered owner and succeeds. The second names that owner again after the change and
 * is refused, so the test relies on the server keeping each SIM's owner across requests. The
 * submit helper types the previous owner, submits and confirms, and the result appears on the same
 * form's status and message views.
 */
package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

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
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.stubs.AppHost;

/** A registered SIM passes to a new owner; the server holds the registered owner to it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeOfOwnershipJobTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    /**
     * Both submissions go through here, so each one types the previous ID number again before
     * confirming.
     */
    private Activity submit(String previousOwner) throws Exception {
        host.type(R.id.previousIdNumber, previousOwner);
        host.click(R.id.ricaRegisterButton);
        return host.press(DialogInterface.BUTTON_POSITIVE); // "Continue with this Change of Ownership?"
    }

    @Test
    public void ownershipPassesFromTheRegisteredOwnerAndIsRefusedForAnyoneElse() throws Exception {
        Agent.dashboard(host);
        // Takes the clock's nanoseconds modulo 10^8 without zero padding, so the SIM differs from
        // run to run and its length can vary: 1234567890123 ns gives 89270000 followed by
        // 67890123, while 5 ns gives 892700005.
        String sim = "89270000" + (System.nanoTime() % 100000000L);
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        RechargeTransaction registered = new RechargeTransaction();
        registered.setSimIdentifier(sim);
        registered.setNetworkId("1");
        registered.getIdentity().setIdNumber("8001015009087");
        registered.getIdentity().setIdType("ID");
        // Sent straight to the service rather than through the form, so the server already knows
        // 8001015009087 as the SIM's owner before the change; the second argument fills the slot
        // where the registration test passes the saved row's id.
        RicaService.getInstance(app).sendRicaRequest(RicaTransactionRepository.toRecord(registered), "900", app.fetchUuid(), app.getUuid());

        Activity form = host.click(R.id.changeOfOwnership);
        host.type(R.id.regTypeInput, sim);
        host.type(R.id.name, "Nomsa");
        host.type(R.id.surname, "Khumalo");
        host.type(R.id.IdNumber, "9101015009089");
        host.type(R.id.Address1, "7 Church Street");
        host.type(R.id.Address2, "Arcadia");
        host.type(R.id.Address3, "Pretoria");
        host.type(R.id.PostalCode, "0083");
        host.type(R.id.previousIdNumber, "8001015009087");
        Agent.passportNeedsTheContactNumber(host, form);
        host.type(R.id.IdNumber, "9101015009089");
        submit("8001015009087");
        // The form stays open after each submission and these two views are updated in place, so
        // they are read once and checked after both submits.
        TextView status = (TextView) form.findViewById(R.id.rechargeStatus);
        TextView message = (TextView) form.findViewById(R.id.rechargeErrorMessage);
        assertEquals(RicaTransactionStatus.PERFORM_SUCCESS.getLabel(), status.getText().toString());
        assertEquals("Ownership changed", message.getText().toString());
        // No SIM type or country was typed on the form, so the app fills these into the saved row.
        RechargeTransaction saved = app.getConfigStore().findAllWithStatus().iterator().next();
        assertEquals("ICCID", saved.getSimIdentifierType());
        assertEquals("SOUTH AFRICA", saved.getAddress().getCountry().getName());
        assertEquals("ZA", saved.getAddress().getCountry().getCode());
        assertEquals("8001015009087", saved.getPreviousOwner().getIdNumber());

        // After the change the server holds 9101015009089 as the owner, so naming 8001015009087
        // again is refused and the same views show the error.
        submit("8001015009087"); // no longer the owner
        assertEquals(RicaTransactionStatus.SUBMITTED_ERROR.getLabel(), status.getText().toString());
        assertEquals("The previous owner does not match the registered owner", message.getText().toString());
    }
}
