/*
 * Puts login and transaction rows into AgentAppProvider, registers it under two provider
 * authorities, then launches the app and checks what it takes over. The first test imports a login
 * whose token the server issued, together with one successful transaction, and then logs in with
 * the imported password. The second gives a token and device the server does not know, so login
 * asks for a new PIN and is locked after two refusals. tearDown empties the provider and resets
 * static state that would otherwise outlive a single test.
 */
package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.pm.ProviderInfo;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.activity.login.LoginActivity;
import za.co.rallator.smartrica.activity.login.RegistrationActivity;
import za.co.rallator.smartrica.client.DeviceRegistrationApi;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.stubs.AgentAppProvider;
import za.co.rallator.stubs.AppHost;

/** A new device on which the other agent app is installed takes over its login and RICA transactions. */
@RunWith(RobolectricTestRunner.class)
public class OtherAgentAppImportTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        AgentAppProvider.clear();
        Stores.reset();
        // the registration screen keeps the label of a form left half done for the whole process
        Field label = RegistrationActivity.class.getDeclaredField("activeButtonLabel");
        label.setAccessible(true);
        label.set(null, "");
    }

    /**
     * Creating the provider with this authority registers it with Robolectric, so queries to that
     * authority reach the rows given to AgentAppProvider.
     */
    private static void install(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        Robolectric.buildContentProvider(AgentAppProvider.class).create(info);
    }

    /** The other app's login of the stand-in's agent, with password secret9, for this device. */
    private static void giveLogin(String token, String udid) {
        Map<String, Object> login = new HashMap<>();
        login.put("msisdn", "27821234567");
        login.put("pin", "12345");
        login.put("token", token);
        login.put("udid", udid);
        login.put("password", "secret9");
        AgentAppProvider.give("loginTable", login);
    }

    @Test
    public void loginAndTransactionsAreImportedAndTheAgentLogsInWithTheImportedPassword() throws Exception {
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        // the agent had begun registering here: the one time PIN came, then the back key left the form
        host.launch();
        host.type(R.id.smartloadMsisdn, "0821234567");
        host.type(R.id.password1, "secret1");
        host.type(R.id.password2, "secret1");
        // Requesting the one time PIN and then pressing back leaves a half-done registration,
        // which the import must then take over from.
        host.click(R.id.getOTP);
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        String udid = "other-app-device";
        // the other app registered this device with the server
        String token = DeviceRegistrationApi.getInstance(app).requestToken("27821234567", "12345", udid, "", "Android");
        giveLogin(token, udid);
        Map<String, Object> transaction = new HashMap<>();
        // The keys are column names, and 41 is the id that findById looks up after the import.
        transaction.put("ricatransactionid", 41L);
        transaction.put("ricatransactiontype", 1);
        transaction.put("ricareference", 100777L);
        transaction.put("subscriberid", "8927000033330000");
        transaction.put("idnumber", "8001015009087");
        transaction.put("ricatransactionstatus", RicaTransactionStatus.SUBMITTED_SUCCESSFUL.getLabel());
        AgentAppProvider.give("rica_transactions", transaction);
        install("za.co.rallator.smartload.contentprovider.MyProvider");
        // The second test installs only the first of these two authorities and still receives the
        // login.
        install("za.co.rallator.smartload.contentprovider.SmartRicaProvider");

        // With a login imported, launching goes to the login screen instead of registration.
        assertEquals(LoginActivity.class, host.launch().getClass());
        RechargeTransaction imported = app.getConfigStore().findById(41);
        assertEquals("8927000033330000", imported.getSimIdentifier());
        assertEquals(RicaTransactionStatus.SUBMITTED_SUCCESSFUL, imported.getStatus());
        // The imported reference column becomes the saved row's RICA reference.
        assertEquals(100777, imported.getRicaReference()); // the server's reference

        host.type(R.id.loginPassword1, "secret9");
        // The imported password opens the dashboard, not secret1 from the abandoned registration.
        assertEquals(DashboardActivity.class, host.click(R.id.loginButton).getClass());
    }

    @Test
    public void loginForADeviceTheServerDoesNotKnowAsksForTheNewPinAndIsDisabledAfterWrongOnes() throws Exception {
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        // The server never issued this token for this device, so login cannot go ahead with it.
        giveLogin("token-of-another-server", "device-the-server-does-not-know");
        install("za.co.rallator.smartload.contentprovider.MyProvider");
        host.launch();
        host.type(R.id.loginPassword1, "secret9");
        host.click(R.id.loginButton);
        assertTrue(host.screen(), host.screen().contains("Confirm New Smart Pin"));

        // The first wrong PIN asks again; the second one locks login and raises a toast instead.
        host.typeInDialog("54321");
        host.press(DialogInterface.BUTTON_POSITIVE); // the server does not accept it: asked again
        assertTrue(host.screen(), host.screen().contains("Confirm New Smart Pin"));
        host.typeInDialog("54321");
        host.press(DialogInterface.BUTTON_POSITIVE);
        String disabled = "App login disabled for 24hrs. Please contact Acme Customer Care on 0105550100 if you have forgotten your pin.";
        assertEquals(disabled, ShadowToast.getTextOfLatestToast());
        // The lock must end more than 23 hours from now, which allows an hour of slack below the
        // 24 hours the message states.
        assertTrue(app.getCheckLoginTime() > System.currentTimeMillis() + 23 * 3600 * 1000L);

        // Clearing toasts ensures the next assertion sees a toast raised by this click, not the
        // earlier one.
        ShadowToast.reset();
        host.click(R.id.loginButton);
        assertEquals(disabled, ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
