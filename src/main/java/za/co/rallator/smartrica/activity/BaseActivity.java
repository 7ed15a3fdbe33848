/*
 * Shared base for screens that use a side navigation drawer: setupDrawer builds expandable groups
 * from the labels returned by getMenuItems, and navigate turns a group and child position into a
 * screen change or a hand-off to another installed app. The available groups and targets depend on
 * whether the application reports a logged-in user. syncProviderData copies the current session
 * values into a content provider row, inserting it when none exists and updating it otherwise.
 * Static helpers parse dates, and updateLocation stores the last GPS fix in static fields shared
 * by every subclass. onCreate must run before anything that uses app, and setupDrawer must run
 * before onPostCreate or a configuration change, because both use the toggle it creates.
 */
package za.co.rallator.smartrica.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.activity.about.BankingDetails;
import za.co.rallator.smartrica.activity.about.ContactDetails;
import za.co.rallator.smartrica.activity.about.GeneralInfo;
import za.co.rallator.smartrica.activity.about.GetStarted;
import za.co.rallator.smartrica.activity.login.LoginActivity;
import za.co.rallator.smartrica.activity.login.RegistrationActivity;
import za.co.rallator.smartrica.adapter.ExpandableStringAdapter;
import za.co.rallator.smartrica.contentprovider.SRContentProvider;
import za.co.rallator.smartrica.model.TimestampedFlag;
import za.co.rallator.smartrica.service.GPSTracker;
import za.co.rallator.smartrica.util.MsisdnUtils;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Start at 0 and are overwritten only by updateLocation when providers are available, so they
     * keep the last fix across every subclass instance.
     */
    protected static double latitude = 0;
    protected static double longitude = 0;
    /**
     * Filled by navigate for the apps group and sent to the other app as an extra; the entry order
     * is what the receiver sees.
     */
    public static ArrayList<String> shareItems;
    /**
     * Set in onCreate; any method reading it needs onCreate to have run first.
     */
    public SmartRicaApplication app;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private View drawerHeader;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence drawerTitle;
    private CharSequence title;
    public static GPSTracker gpsTracker;
    /**
     * Records the last position passed to setDrawerSelection.
     */
    private int selectedItem = 0;
    SortedMap<String, String> sortedValues = new TreeMap<>();
    private static Hashtable<String, String> cacheTable = new Hashtable<>();
    private static String lastValue = "";


    /**
     * Reads a "yyyy/MM/dd HH:mm" string in the default time zone and returns epoch milliseconds,
     * or 0 after printing the stack trace when parsing fails.
     */
    public static long parseTimestamp(String timestamp) {

        // A new formatter per call keeps the method free of shared SimpleDateFormat state, which
        // is not thread-safe.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date newDate;
        long reportDateTime = 0;

        try {
            newDate = spf.parse(timestamp);
            reportDateTime = newDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return reportDateTime;
    }

    /**
     * Inserts one row holding the same six columns that the update branch of syncProviderData
     * writes, with the device key normalised to international format.
     */
    private void insertProviderData() {

        SRContentProvider provider = new SRContentProvider();
        boolean fsa = app.getLogStore().isFieldMarketer(MsisdnUtils.toInternationalFormat(app.getDeviceKey()));

        ContentValues values = new ContentValues();
        values.put("msisdn", MsisdnUtils.toInternationalFormat(app.getDeviceKey()));
        values.put("pin", app.getSessionToken());
        values.put("token", app.getUuid());
        // The flag is stored as the text "true" or "false", not as a boolean column.
        values.put("is_fsa", Boolean.valueOf(fsa).toString());
        values.put("udid", app.fetchUuid());
        values.put("password", app.getDeviceStore().getRegistrationDetails(app.getDeviceKey()).get("password"));

        provider.insert(SRContentProvider.CONTENT_URI, values);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // drawerToggle is only assigned in setupDrawer, so a configuration change before
        // setupDrawer has run would dereference null.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout has to contain drawer_layout and left_drawer, which setupDrawer looks up.
        setContentView(R.layout.activity_base);

        app = (SmartRicaApplication) getApplication();
    }

    /**
     * Turns a "dd/MM/yyyy" string into "yyyy-MM-dd", returning an empty string when it cannot be
     * parsed; the parser is lenient, so an out-of-range day rolls into the next month instead of
     * failing.
     */
    public static String toIsoDate(String isoDate) {

        String result = "";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = dateFormat.parse(isoDate);

            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            result = dateFormat1.format(date);

        } catch (ParseException e) {
            return result;
        }

        return result;

    }

    /**
     * Strictly parses "dd/MM/yyyy" and returns null on any failure, including null input, because
     * every exception is caught.
     */
    public static Date parseDate(String strDate) {

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // Non-lenient mode rejects a day of 32 or a month of 13 rather than rolling it over.
        df.setLenient(false);

        // This placeholder is only kept when parsing succeeds and replaces it; on failure null is
        // returned instead.
        Date date = new Date();

        try {
            date = df.parse(strDate);
        } catch (Exception e) {
            return null;
        }
        return date;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true shows the menu, though no items are inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button opens or closes the drawer by hand, and the item is still passed on to
        // the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerList))
                drawerLayout.closeDrawer(drawerList);
            else
                drawerLayout.openDrawer(drawerList);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // Aligns the toggle indicator with the drawer's restored open or closed state; this needs
        // setupDrawer to have been called inside onCreate.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setTitle(CharSequence title) {

        this.title = title;

        // The stored title is also pushed to the support action bar, so the theme must supply one.
        getSupportActionBar().setTitle(this.title);
    }

    /**
     * The label order is the group index used by setupDrawer and navigate: 1 gives the logged-out
     * login set, 2 the eight logged-in groups matching navigate cases 0 to 7, and 3 the register
     * set; any other value gives an empty list.
     */
    public final List<String> getMenuItems(int rolledOutFunction) {
        List<String> result = new ArrayList<>();
        switch (rolledOutFunction) {
            case 1:
                result.add(getString(R.string.navdrawer_login));
                result.add(getString(R.string.navdrawer_about));
                break;
            case 2:
                result.add(getString(R.string.navdrawer_home));
                result.add(getString(R.string.navdrawer_rica_registration));
                result.add(getString(R.string.navdrawer_change_of_ownership));
                result.add(getString(R.string.navdrawer_create_agent));
                result.add(getString(R.string.navdrawer_bulk_rica_registration));
                result.add(getString(R.string.navdrawer_transactions));
                result.add(getString(R.string.navdrawer_smartapps));
                result.add(getString(R.string.navdrawer_logoff));
                break;
            case 3:
                result.add(getString(R.string.navdrawer_register));
                result.add(getString(R.string.navdrawer_about));
                break;
        }
        return result;
    }

    /**
     * Closes the soft keyboard using the window token of the given view; flag 0 applies no extra
     * conditions.
     */
    protected final void hideKeyboard(EditText editText) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected final void hideKeyboard(TextView textView) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * Reads every row (no selection) with the six session columns; a null cursor or zero rows
     * leads to an insert, otherwise rows matching the current msisdn are updated with fresh
     * values.
     */
    public final void syncProviderData() {
        SRContentProvider provider = new SRContentProvider();

        String[] projection = new String[]{"msisdn", "pin", "token", "udid", "password", "is_fsa"};
        String selectionClause = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor result = provider.query(SRContentProvider.CONTENT_URI, projection, selectionClause, selectionArgs, sortOrder);

        if (result == null) {
            insertProviderData();
        } else {
            int count = result.getCount();
            Log.d(TAG, "rowcount: " + count);
            if (count <= 0) {
                insertProviderData();
                result.close();
            } else {
                Log.d(TAG, "updating content for content resolver");

                SRContentProvider provider2 = new SRContentProvider();

                // The same international form is used at insert time, so the update's msisdn
                // argument matches the stored key.
                String msisdn = MsisdnUtils.toInternationalFormat(app.getDeviceKey());
                boolean fsa = app.getLogStore().isFieldMarketer(msisdn);

                ContentValues values = new ContentValues();
                values.put("msisdn", msisdn);
                values.put("pin", app.getSessionToken());
                values.put("token", app.getUuid());
                values.put("is_fsa", Boolean.valueOf(fsa).toString());
                values.put("udid", app.fetchUuid());
                values.put("password", app.getDeviceStore().getRegistrationDetails(msisdn).get("password"));

                provider2.update(SRContentProvider.CONTENT_URI, values, "msisdn", new String[]{msisdn});
            }
            result.close();
        }
    }

    /**
     * Varargs form; with no arguments it only fetches the input manager and hides nothing.
     */
    public final void hideKeyboard(EditText... params) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        for (int index = 0; index <= params.length - 1; index++) {
            imm.hideSoftInputFromWindow(params[index].getWindowToken(), 0);
        }

    }

    /**
     * Expects labels from getMenuItems: logged out it reads the first two entries and logged in
     * the first eight, so a shorter list throws IndexOutOfBoundsException. Each label maps to its
     * child list, and only the help and apps groups have children.
     */
    public final void setupDrawer(List<String> rolledOutFunctions) {

        // Both titles start as the activity's current title.
        title = drawerTitle = getTitle();

        //get the views
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
        drawerHeader = inflater.inflate(R.layout.drawer_header_view, null, false);

        TextView name = (TextView) drawerHeader.findViewById(R.id.name);
        // Shows the app version as "v " followed by the version name.
        name.setText("v " + app.getVersionName().toString());

        // The header is added before setAdapter, which older ListView versions require.
        drawerList.addHeaderView(drawerHeader);
        ExpandableStringAdapter adapter = null;

        HashMap<String, List<String>> items = new HashMap<>();

        List<String> home = new ArrayList<>();
        List<String> rica = new ArrayList<>();
        List<String> ownership = new ArrayList<>();
        List<String> agent = new ArrayList<>();
        List<String> bulk = new ArrayList<>();
        List<String> trans = new ArrayList<>();
        List<String> apps = new ArrayList<>();
        List<String> help = new ArrayList<>();

        //create setup views
        apps.add(getString(R.string.navdrawer_smartload));
        apps.add(getString(R.string.navdrawer_smartsalesservice));
        help.add(getString(R.string.navdrawer_generalInfo));
        help.add(getString(R.string.navdrawer_getStarted));
        help.add(getString(R.string.navdrawer_bankingDetails));
        help.add(getString(R.string.navdrawer_contactDetails));
        help.add(getString(R.string.navdrawer_trainingVideo));

        //populate lists
        if (!app.isLoggedIn()) {
            // Logged out: group 0 has no children and group 1 holds the five help entries, whose
            // indices 0 to 4 match navigate's child cases.
            items.put(rolledOutFunctions.get(0), home);
            items.put(rolledOutFunctions.get(1), help);
            adapter = new ExpandableStringAdapter(getSupportActionBar().getThemedContext(), rolledOutFunctions, items);
        } else {
            items.put(rolledOutFunctions.get(0), home);
            items.put(rolledOutFunctions.get(1), rica);
            items.put(rolledOutFunctions.get(2), ownership);
            items.put(rolledOutFunctions.get(3), agent);
            items.put(rolledOutFunctions.get(4), bulk);
            items.put(rolledOutFunctions.get(5), trans);
            // Group 6 lists the load app at child 0 and the sales app at child 1, the order
            // navigate switches on.
            items.put(rolledOutFunctions.get(6), apps);
            items.put(rolledOutFunctions.get(7), new ArrayList<String>());
            adapter = new ExpandableStringAdapter(getSupportActionBar().getThemedContext(), rolledOutFunctions, items);
        }

        drawerList.setAdapter(adapter);
        drawerList.setOnChildClickListener(new BaseChildClickListener(this));
        drawerList.setOnGroupClickListener(new BaseGroupClickListener(this));

        //prepare drawer selection
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();

        //set the toggle
        drawerToggle = new BaseDrawerToggle(this, this, drawerLayout);
        drawerLayout.addDrawerListener(drawerToggle);

    }

    // holder is the child position, i is the group position
    public final void navigate(int holder, int i) {
        // Logged in, groups 0 to 5 open their screens directly, group 6 hands off to another
        // installed app, and group 7 logs off; other group indices do nothing.
        if (app.isLoggedIn()) {
            Intent navIntent = null;
            PackageManager pm = null;
            switch (i) {
                case 0:
                    startActivity(new Intent(this, DashboardActivity.class));
                    getString(R.string.navdrawer_home);
                    break;
                case 1:
                    startActivity(new Intent(this, RicaRegistrationActivity.class));
                    getString(R.string.navdrawer_rica_registration);
                    break;
                case 2:
                    startActivity(new Intent(this, ChangeOfOwnershipActivity.class));
                    getString(R.string.navdrawer_change_of_ownership);
                    break;
                case 3:
                    startActivity(new Intent(this, CreateAgentActivity.class));
                    getString(R.string.navdrawer_create_agent);
                    break;
                case 4:
                    startActivity(new Intent(this, RicaBulkRegistrationActivity.class));
                    getString(R.string.navdrawer_bulk_rica_registration);
                    break;
                case 5:
                    startActivity(new Intent(this, TransactionsActivity.class));
                    getString(R.string.navdrawer_transactions);
                    break;
                case 6:
                        pm = getApplicationContext().getPackageManager();
                        shareItems = new ArrayList<>();
                        String smartSalesPackage = "za.co.rallator.smartsales";
                        String smartLoadPackage = "za.co.rallator.smartload";
                        shareItems.clear();
                        // A raw map copy makes get return Object, and the raw ArrayList casts let
                        // those values go into the String list; any missing key adds null at that
                        // position.
                        HashMap shareData = new HashMap();
                        shareData.putAll(app.getDeviceStore().getRegistrationDetails(app.getDeviceKey()));
                        ((ArrayList) shareItems).add(shareData.get("pin"));
                        ((ArrayList) shareItems).add(shareData.get("msisdn"));
                        ((ArrayList) shareItems).add(shareData.get("password"));
                        ((ArrayList) shareItems).add(shareData.get("uuid"));
                        ((ArrayList) shareItems).add(shareData.get("name"));
                        ((ArrayList) shareItems).add(shareData.get("token"));
                        ((ArrayList) shareItems).add(shareData.get("registered_date"));
                        ((ArrayList) shareItems).add(shareData.get("registered"));

                        // If the target app is not installed, getLaunchIntentForPackage returns
                        // null and nothing happens.
                        switch (holder) {
                            case 0:
                                navIntent = pm.getLaunchIntentForPackage(smartLoadPackage);
                                if (navIntent != null) {
                                    // Started from the application context, which works because
                                    // the launch intent from getLaunchIntentForPackage already
                                    // carries FLAG_ACTIVITY_NEW_TASK.
                                    getApplicationContext().startActivity(navIntent);
                                    // After the hand-off the task is sent back, all activities in
                                    // the affinity are finished and the process ends, so the
                                    // static fields are lost.
                                    moveTaskToBack(true);
                                    finishAffinity();
                                    System.exit(0);
                                }
                                break;
                            case 1:
                                navIntent = pm.getLaunchIntentForPackage(smartSalesPackage);
                                if (navIntent != null) {
                                    // The launch intent is turned into a multi-item send with the
                                    // credential list under EXTRA_STREAM as plain text.
                                    navIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    navIntent.putStringArrayListExtra(Intent.EXTRA_STREAM, shareItems);
                                    navIntent.setType("text/plain");

                                    getApplicationContext().startActivity(navIntent);
                                    moveTaskToBack(true);
                                    finishAffinity();
                                    System.exit(0);
                                }
                                break;
                        }

                    break;
                case 7:
                    // startActivity only queues the launch, so the flag and session are cleared
                    // before LoginActivity is created.
                    startActivity(new Intent(this, LoginActivity.class));
                    getString(R.string.navdrawer_login);
                    app.setLoggedIn(false);
                    app.clearSession();
                    break;

            }
        } else {
            // Logged out, group 0 goes to login when a PIN exists and to registration otherwise;
            // group 1 children 0 to 4 open the help screens, with child 4 viewing a web video URL.
            switch (i){
                case 0:
                    if (app.hasPin) {

                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(this, RegistrationActivity.class));
                    }
                    break;
                case 1:
                    switch (holder) {
                        case 0:
                            startActivity(new Intent(this, GeneralInfo.class));
                            break;
                        case 1:
                            startActivity(new Intent(this, GetStarted.class));
                            break;
                        case 2:
                            startActivity(new Intent(this, BankingDetails.class));
                            break;
                        case 3:
                            startActivity(new Intent(this, ContactDetails.class));
                            break;
                        case 4:
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/examplevideos")));
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * The null checks let this run before setupDrawer; once it has run, the given position is
     * checked and the drawer closed.
     */
    public final void setDrawerSelection(int position) {
        selectedItem = position;
        if (drawerList != null)
            drawerList.setItemChecked(position, true);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerList);
        }
    }

    /**
     * The later setCancelable(true) in the chain is the one in effect, so the back button
     * dismisses the dialog.
     */
    public final void showAlert(String alertMessage) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setCancelable(false);
        alertDialog.setMessage(alertMessage)
                .setCancelable(true)
                .setPositiveButton("Ok",
                        new BaseActivityCancelListener(this));

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * True when the stored flag is disabled or its timestamp is earlier than now; for example, a
     * timestamp of 1000 against a current 2000 returns true, while an enabled flag at 3000 returns
     * false.
     */
    protected final boolean isTimeExpired() {

        TimestampedFlag tf = new TimestampedFlag();

        tf = this.app.getLogStore().getRicaMessageStatus();

        long ct = MsisdnUtils.currentDateMillis();
        Log.d(TAG, ct + " " + tf.getTimestamp());

        return (!tf.isEnabled() || tf.getTimestamp() < ct);

    }

    /**
     * The first call creates the shared tracker, later calls only recheck providers, and
     * coordinates are copied only when the static providersAvailable flag is set, otherwise the
     * previous values stay.
     */
    protected final void updateLocation() {

        if (gpsTracker == null)
            gpsTracker = new GPSTracker(this);
        else
            gpsTracker.checkProviders();

        if (GPSTracker.providersAvailable) {
            gpsTracker.getLocation();

            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        }

    }

    /**
     * Replaces the standard title with a custom layout, which must contain a TextView with id
     * title; each call sets the custom view again.
     */
    public final void setActionBarTitle(String text) {

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);

        TextView v = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
        v.setText(text);
    }

    /**
     * Long-duration toast centred on the screen.
     */
    public final void showToast(String message) {

        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(this, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Uses the default toast position rather than the centred one.
     */
    public final void showShortToast(String message) {

        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(this, message, duration);
        toast.show();
    }

}
