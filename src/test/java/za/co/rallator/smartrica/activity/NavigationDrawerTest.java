package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.activity.about.BankingDetails;
import za.co.rallator.smartrica.activity.about.ContactDetails;
import za.co.rallator.smartrica.activity.about.GeneralInfo;
import za.co.rallator.smartrica.activity.about.GetStarted;
import za.co.rallator.smartrica.activity.about.SmartloadNotInstalled;
import za.co.rallator.smartrica.activity.login.LoginActivity;
import za.co.rallator.smartrica.activity.login.RegistrationActivity;
import za.co.rallator.stubs.AppHost;

/** The navigation drawer, logged in and logged off, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    /** Taps the drawer's row at this position; the drawer's header is row 0. */
    private Activity drawer(int row) throws Exception {
        ((ExpandableListView) host.current().findViewById(R.id.left_drawer)).performItemClick(null, row, 0);
        return host.settle();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoffEndsTheSession() throws Exception {
        BaseActivity.gpsTracker = null; // as in a new process: the first dashboard makes the location helper
        Activity dashboard = Agent.dashboard(host);
        // the agent turns the location on; the next dashboard reads it and leaves no updates running
        LocationManager location = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Class<?>[] screens = {DashboardActivity.class, RicaRegistrationActivity.class, ChangeOfOwnershipActivity.class,
                CreateAgentActivity.class, RicaBulkRegistrationActivity.class, TransactionsActivity.class};
        for (int group = 0; group < screens.length; group++) {
            assertEquals(screens[group], drawer(group + 1).getClass());
        }
        assertTrue(shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(LoginActivity.class, drawer(8).getClass()); // Logoff
        assertFalse(((SmartRicaApplication) RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void aboutItemsOfTheLoggedOffDrawerOpenTheirScreensAndTheVideo() throws Exception {
        Agent.register(host);
        Class<?>[] screens = {GeneralInfo.class, GetStarted.class, BankingDetails.class, ContactDetails.class};
        for (int item = 0; item < screens.length; item++) {
            drawer(2); // About opens
            assertEquals(screens[item], drawer(3 + item).getClass());
        }
        drawer(2);
        drawer(7); // the training video, in another app
        assertEquals(Intent.ACTION_VIEW, host.outside().getAction());
        assertEquals("http://www.youtube.com/examplevideos", host.outside().getDataString());
    }

    @Test
    public void newDeviceOfTheModelWithoutSmartloadGetsItsScreen() throws Exception {
        ShadowBuild.setModel("V1-B18");
        assertEquals(SmartloadNotInstalled.class, host.launch().getClass());
        // back on the registration screen under it, whose form was never set up, a key is taken
        host.current().finish();
        Activity registration = host.settle();
        assertEquals(RegistrationActivity.class, registration.getClass());
        registration.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
