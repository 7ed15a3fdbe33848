/*
 * Drives the app from launch through device registration, login, the dashboard and the
 * forgotten-password dialog, with each test on its own AppHost. Agent's helpers repeat the
 * registration steps, and tearDown clears the static database helpers so none is carried into the
 * next test.
 */
package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.activity.login.LoginActivity;
import za.co.rallator.smartrica.activity.login.RegistrationActivity;
import za.co.rallator.stubs.AppHost;

/** The app from its own start, on its stand-in host, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh host.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void newDeviceLandsOnTheRegistrationScreen() throws Exception {
        Activity screen = host.launch();
        // With no registration stored, launch lands on the registration screen, whose dump lists
        // the Get OTP button.
        assertEquals(RegistrationActivity.class, screen.getClass());
        assertTrue(host.screen(), host.screen().contains("[button] Get OTP"));
    }

    @Test
    public void deviceGetsAnOtpRegistersAndLandsOnTheLoginScreen() throws Exception {
        assertEquals(LoginActivity.class, Agent.register(host).getClass());
    }

    @Test
    public void registeredDeviceRefusesAWrongPasswordThenReachesTheDashboardWhoseButtonsOpenTheirScreens() throws Exception {
        Agent.register(host);
        host.type(R.id.loginPassword1, "wrong1");
        host.click(R.id.loginButton);
        // A wrong password leaves the agent on the login screen with its error text.
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals("Your password was incorrect.Please try again carefully",
                ((TextView) host.current().findViewById(R.id.loginErrorMessage)).getText().toString());

        host.type(R.id.loginPassword1, "secret1");
        Activity dashboard = host.click(R.id.loginButton);
        assertEquals(DashboardActivity.class, dashboard.getClass());
        // buttons and screens are parallel arrays. The button at index i must open the screen at
        // index i, so both need the same order and length.
        int[] buttons = {R.id.newRegistration, R.id.bulkRegistration, R.id.changeOfOwnership, R.id.createRicaAgent, R.id.transactions};
        Class<?>[] screens = {RicaRegistrationActivity.class, RicaBulkRegistrationActivity.class,
                ChangeOfOwnershipActivity.class, CreateAgentActivity.class, TransactionsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click goes to the same dashboard object, and settle's result is checked as the
            // screen that opened.
            dashboard.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], host.settle().getClass());
        }
    }

    @Test
    public void forgottenPasswordIsSentOnceTheRegisteredPinIsEntered() throws Exception {
        Agent.register(host);
        host.click(R.id.forgotPasswordButton);
        host.typeInDialog("12");
        host.press(DialogInterface.BUTTON_POSITIVE);
        // Two digits fail the length check and show its toast.
        assertEquals("Your Smart Pin should be four characters long, please re-enter", ShadowToast.getTextOfLatestToast());

        host.typeInDialog("54321"); // not the PIN the device was registered with
        host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your Smart Pin is incorrect, please re-enter", ShadowToast.getTextOfLatestToast());
        // A wrong five-digit PIN gives a different toast and keeps the PIN dialog open.
        assertTrue(host.screen(), host.screen().contains("Enter Smart Pin"));

        host.typeInDialog("12345"); // the PIN the device was registered with
        host.press(DialogInterface.BUTTON_POSITIVE);
        // The registered PIN closes the dialog and leaves the agent on the login screen.
        assertEquals(LoginActivity.class, host.current().getClass());
        assertFalse(host.screen(), host.screen().contains("-- dialog"));
    }
}
