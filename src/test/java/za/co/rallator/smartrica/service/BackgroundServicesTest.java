/*
 * Runs the submit and list-update services and the schedule receiver under Robolectric against the
 * app's database and the server. The services finish their work on other threads, so waitFor polls
 * a condition while draining the main looper. That lets posted work such as toasts run.
 * Transactions are seeded through the config store, and schedules with raw inserts into the
 * schedules table.
 */
package za.co.rallator.smartrica.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import za.co.rallator.smartrica.dao.DatabaseHelper;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.receiver.ScheduleReceiver;
import za.co.rallator.smartrica.status.Frequency;
import za.co.rallator.smartrica.status.PauseState;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.status.Weekday;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The services that the session starts, submitting captured transactions and refreshing the lookups, and the schedule receiver. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    private final SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    /** A device registered as the registration screen does it. */
    private void registerDevice() throws Exception {
        // The row is created first, then a token is requested for the app's own device identifier,
        // and the row is marked registered with that token and identifier. This matches the
        // registration screen's order.
        long id = app.getDeviceStore().createRegistration("27821234567", "12345", "secret1", "", "Thandi", "false", "false");
        String udid = app.getDeviceIdentifier();
        String token = DeviceRegistrationApi.getInstance(app).requestToken("27821234567", "12345", udid, "", "Android");
        app.getDeviceStore().markRegistrationSuccessful(id, token, udid);
    }

    /**
     * Checks up to 200 times at 100 ms, about 20 seconds, idling the main looper each time. A
     * final idle runs any work posted after the last check. It returns even if the condition never
     * held and leaves the assertions to fail.
     */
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
        captured.setRegistrationType(RegistrationType.Register.getCode());
        captured.setSimIdentifier("8927000077770000");
        captured.setNetworkId("1");
        captured.getIdentity().setIdNumber("8001015009087");
        captured.getIdentity().setIdType("ID");
        // With no status set, the row is CAPTURED and is picked up by the submit service.
        long id = app.getConfigStore().insertDetail(captured);

        ServiceController<RicaSubmitTransactionService> service =
                Robolectric.buildService(RicaSubmitTransactionService.class).create().startCommand(0, 1);
        waitFor(() -> app.getConfigStore().findById(id).getStatus() == RicaTransactionStatus.SUBMITTED_SUCCESSFUL);
        service.destroy();

        RechargeTransaction sent = app.getConfigStore().findById(id);
        assertEquals(RicaTransactionStatus.SUBMITTED_SUCCESSFUL, sent.getStatus());
        assertTrue(sent.getRicaReference() > 100000); // the server's reference
        // The service reports the result to the agent as a toast, which the idles in waitFor let
        // run.
        assertEquals("Request to Register was SUCCESSFUL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateServiceRefreshesTheLookupsFromTheServer() throws Exception {
        ServiceController<RicaUpdateListsService> service =
                Robolectric.buildService(RicaUpdateListsService.class).create().startCommand(0, 1);
        ReferenceDataDao lookups = app.getLogStore();
        // Waits until the networks' last-update key equals today's.
        waitFor(() -> lookups.getLastNetworksUpdate() == ReferenceDataDao.todayDateKey());
        // The session is logged in while the service runs and logged out once it is destroyed.
        assertTrue(app.isLoggedIn());
        service.destroy();
        assertFalse(app.isLoggedIn());

        assertEquals(ReferenceDataDao.todayDateKey(), lookups.getLastStarterDealsUpdate());
        assertEquals("ZA", lookups.getCountryCode("SOUTH AFRICA"));
        assertTrue(lookups.isFieldMarketer("27831112222"));
        assertEquals(7, lookups.getShortlistedNetworks().size());
    }

    @Test
    public void scheduleReceiverTurnsDueSchedulesIntoRechargeRequests() throws Exception {
        Date now = new Date();
        // The hour is taken as 0 to 23, and the English weekday name is mapped to its Weekday
        // number, so the schedules below fall due now.
        int hour = Integer.parseInt(new SimpleDateFormat("H").format(now));
        int weekday = Weekday.fromName(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now)).getNumber();
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
        // Daily and weekly active schedules are due this hour, one is paused, and one is due next
        // hour. The modulo wraps 23 to 0. Each starts with a total of 4.
        long daily = schedule(db, "27820000001", Frequency.Daily, hour, 0, PauseState.ACTIVE);
        long weekly = schedule(db, "27820000002", Frequency.Weekly, hour, weekday, PauseState.ACTIVE);
        long paused = schedule(db, "27820000003", Frequency.Daily, hour, 0, PauseState.PAUSED);
        long later = schedule(db, "27820000004", Frequency.Daily, (hour + 1) % 24, 0, PauseState.ACTIVE);

        // The receiver runs when the main looper is idled.
        app.sendBroadcast(new Intent(app, ScheduleReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> requested = new ArrayList<>();
        // Ordering by sms_msisdn keeps the list order the same from run to run.
        try (Cursor requests = db.query("transactions", new String[]{"sms_msisdn"}, null, null, null, null, "sms_msisdn")) {
            while (requests.moveToNext()) {
                requested.add(requests.getString(0));
            }
        }
        assertEquals(Arrays.asList("27820000001", "27820000002"), requested);
        // Each of the two due active schedules makes one request and its total goes from 4 to 5.
        // The paused schedule and the one for a later hour stay at 4.
        assertEquals(Arrays.asList("5", "5", "4", "4"), Arrays.asList(runCount(db, daily), runCount(db, weekly),
                runCount(db, paused), runCount(db, later)));
    }

    /**
     * interval is 0 for daily schedules and the weekday number for weekly ones. The status column
     * stores the PauseState label.
     */
    private static long schedule(SQLiteDatabase db, String recipient, Frequency period, int hour, int interval, PauseState state) {
        ContentValues values = new ContentValues();
        values.put("recipient", recipient);
        values.put("period", period.getCode());
        values.put("hour", hour);
        values.put("interval", interval);
        values.put("status", state.getLabel());
        values.put("total", 4);
        return db.insert("schedules", null, values);
    }

    /**
     * Reads the total back as text for the schedule with this row id.
     */
    private static String runCount(SQLiteDatabase db, long id) {
        try (Cursor row = db.query("schedules", new String[]{"total"}, "_id=?", new String[]{Long.toString(id)}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }
}
