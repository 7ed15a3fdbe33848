package za.co.rallator.smartrica.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.client.DeviceRegistrationApi;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.TransactionStatus2;

/** The services that the session starts: submitting captured transactions and refreshing the lookups. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    private final SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    /** A device registered as the registration screen does it. */
    private void registerDevice() throws Exception {
        long id = app.getDeviceStore().createRegistration("27821234567", "12345", "secret1", "", "Thandi", "false", "false");
        String udid = app.getDeviceIdentifier();
        String token = DeviceRegistrationApi.getInstance(app).requestToken("27821234567", "12345", udid, "", "Android");
        app.getDeviceStore().markRegistrationSuccessful(id, token, udid);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submitServiceSendsACapturedRegistrationAndTellsTheAgent() throws Exception {
        registerDevice();
        RechargeTransaction captured = new RechargeTransaction();
        captured.setAttempts(RegistrationType.Register.getCode());
        captured.setReference("8927000077770000");
        captured.setCustomerReference("1");
        captured.getAccount().setIdNumber("8001015009087");
        captured.getAccount().setIdType("ID");
        long id = app.getConfigStore().insertDetail(captured);

        ServiceController<RicaSubmitTransactionService> service =
                Robolectric.buildService(RicaSubmitTransactionService.class).create().startCommand(0, 1);
        waitFor(() -> app.getConfigStore().findById(id).getStatus() == TransactionStatus2.SUBMITTED_SUCCESSFUL);
        service.destroy();

        RechargeTransaction sent = app.getConfigStore().findById(id);
        assertEquals(TransactionStatus2.SUBMITTED_SUCCESSFUL, sent.getStatus());
        assertTrue(sent.getTimeoutMillis() > 100000); // the server's reference
        assertEquals("Request to Register was SUCCESSFUL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateServiceRefreshesTheLookupsFromTheServer() throws Exception {
        ServiceController<RicaUpdateListsService> service =
                Robolectric.buildService(RicaUpdateListsService.class).create().startCommand(0, 1);
        ReferenceDataDao lookups = app.getLogStore();
        waitFor(() -> lookups.getLastNetworksUpdate() == ReferenceDataDao.todayDateKey());
        assertTrue(app.isLoggedIn());
        service.destroy();
        assertFalse(app.isLoggedIn());

        assertEquals(ReferenceDataDao.todayDateKey(), lookups.getLastStarterDealsUpdate());
        assertEquals("ZA", lookups.getCountryCode("SOUTH AFRICA"));
        assertTrue(lookups.isFieldMarketer("27831112222"));
        assertEquals(7, lookups.getShortlistedNetworks().size());
    }
}
