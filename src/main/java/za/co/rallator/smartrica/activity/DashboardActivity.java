/*
 * Main menu screen: five buttons each start a flow through their own listener, and the drawer menu
 * depends on whether the application reports itself initialised. On creation it may show a
 * non-cancellable message with clickable web links whose only button logs out, then checks GPS and
 * either prompts to enable it or requests a location. Key presses are counted on the application
 * object to give a press-back-twice-to-exit behaviour.
 */
package za.co.rallator.smartrica.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.service.GPSTracker;
import za.co.rallator.smartrica.service.TransactionAgentCreateExpireService;

public class DashboardActivity extends BaseActivity {

    private static final String TAG = DashboardActivity.class.getSimpleName();

    private List<String> menuItems;
    private static int exitPressCount = 0;

    private Button newRegistrationButton;
    private Button bulkRegistrationButton;
    private Button changeOwnershipButton;
    private Button createAgentButton;
    private Button transactionsButton;

    SmartRicaApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);
        setActionBarTitle(getString(R.string.app_name));

        app = (SmartRicaApplication) getApplication();

        newRegistrationButton = (Button) findViewById(R.id.newRegistration);
        newRegistrationButton.setOnClickListener(new DashboardRicaRegistrationListener(this));

        bulkRegistrationButton = (Button) findViewById(R.id.bulkRegistration);
        bulkRegistrationButton.setOnClickListener(new DashboardBulkRegistrationListener(this));

        changeOwnershipButton = (Button) findViewById(R.id.changeOfOwnership);
        changeOwnershipButton.setOnClickListener(new DashboardChangeOfOwnershipListener(this));

        createAgentButton = (Button) findViewById(R.id.createRicaAgent);
        createAgentButton.setOnClickListener(new DashboardCreateAgentListener(this));

        transactionsButton = (Button) findViewById(R.id.transactions);
        transactionsButton.setOnClickListener(new DashboardTransactionsListener(this));

        // Chooses between the two drawer menu sets according to app.isInited().
        menuItems = app.isInited()?getMenuItems(2):getMenuItems(1);
        setupDrawer(menuItems);

        // isTimeExpired comes from BaseActivity; when true, the only way past the message is OK,
        // handled by DashboardLogoutListener.
        if(isTimeExpired()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            SpannableString s = new SpannableString(getString(R.string.RicaMessage));//my string that contains the message and link
            Linkify.addLinks(s, Linkify.WEB_URLS);
            builder.setMessage(s).setCancelable(false);
            builder.setPositiveButton("OK", new DashboardLogoutListener(DashboardActivity.this));
            AlertDialog dialog = builder.create();
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }

        // initialise a GPSTracker object
        if(gpsTracker == null)
            gpsTracker = new GPSTracker(this);
        else
            gpsTracker.checkProviders();

        // gpsTracker is a BaseActivity field reused across creations, and gpsEnabled reflects the
        // constructor or checkProviders call above; when off the user gets the settings alert
        // instead of a location request.
        if (!gpsTracker.gpsEnabled) {
            gpsTracker.showSettingsAlert();
        } else {
            gpsTracker.getLocation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Counts every key press, not only back, so other keys also move the counter toward the
        // exit threshold.
        app.incrementCounter();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Below 2 after the increment, back relaunches the dashboard and shows the hint;
                // at 2 or more the app exits.
                if(app.counter < 2) {
                    Intent dashboard = new Intent(this, DashboardActivity.class);
                    startActivity(dashboard);
                    showToast("Press back key again to exit");
                } else {
                    // Exit the app
                    app.setInited(false);
                    // Exit order: clear the inited flag, send the task to the back, finish every
                    // activity in the affinity, stop the expiry service if the app reports active,
                    // then end the process with System.exit(0).
                    moveTaskToBack(true);
                    finishAffinity();
                    if(app.isActive()) {
                        stopService(new Intent(this, TransactionAgentCreateExpireService.class));
                    }
                    System.exit(0);
                }
                break;
        }
        // super still runs after the back handling above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
