package za.co.rallator.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Android device that hosts the app, on Robolectric: it grants the permissions a
 * user would, has a barcode scanner app installed, starts the launcher activity that the manifest
 * names, runs the main thread and opens each activity the app starts. Run as
 * `bash stubs/start-app.sh`, it prints the screen it reaches; the tests drive the app through it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity current;
    private final Deque<Activity> below = new ArrayDeque<>(); // the screens under the current one
    private final Map<Activity, Intent> forResult = new HashMap<>(); // screens that owe a result
    private Intent outside; // the last screen of another app that the app started, such as the camera
    private ShadowActivity.PermissionsRequest answered;

    /** Starts the app and prints the screen it settles on. */
    @Test
    public void start() throws Exception {
        launch();
        System.out.println(screen());
    }

    /**
     * Grants the permissions the app asks for, starts the app's content providers as a device does
     * with its process, starts the launcher activity and waits for it to settle.
     */
    public Activity launch() throws Exception {
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a barcode scanner app: an activity of another package that answers zxing's SCAN intent
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
        scan.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, scan);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /**
     * Runs the main thread, opening each activity the app starts, answering its permission
     * requests and returning from finished screens with their results, until no progress dialog
     * shows (the app's background tasks show one while they run) and nothing new happened.
     */
    public Activity settle() throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                continue;
            }
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = current.checkSelfPermission(request.requestedPermissions[i]);
                }
                // the device answers through the activity, which then takes new requests again
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
                dispatch.setAccessible(true);
                dispatch.invoke(current, request.requestCode, answer);
                continue;
            }
            if (current.isFinishing() && !below.isEmpty()) {
                Activity finished = current;
                current = below.pop();
                Intent requested = forResult.remove(finished);
                if (requested != null) {
                    shadowOf(current).receiveResult(requested, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof ProgressDialog && dialog.isShowing())) {
                return current;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the app did not settle: " + screen());
    }

    private void open(Intent intent) throws Exception {
        ShadowActivity.IntentForResult pending = current == null ? null : shadowOf(current).peekNextStartedActivityForResult();
        boolean resultWanted = pending != null && pending.requestCode >= 0 && pending.intent.filterEquals(intent);
        if (pending != null) {
            shadowOf(current).getNextStartedActivityForResult();
        }
        if (intent.getComponent() == null) {
            outside = intent; // another app's screen
            return;
        }
        if (current != null) {
            below.push(current);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, intent).setup().get();
        if (resultWanted) {
            forResult.put(current, intent);
        }
    }

    /** The screen of another app that the app started last, such as the camera. */
    public Intent outside() {
        return outside;
    }

    /** That other app returns its result to the current screen. */
    public Activity answer(int resultCode, Intent data) throws Exception {
        shadowOf(current).receiveResult(outside, resultCode, data);
        return settle();
    }

    public Activity current() {
        return current;
    }

    public void type(int id, String text) {
        ((EditText) current.findViewById(id)).setText(text);
    }

    public Activity click(int id) throws Exception {
        current.findViewById(id).performClick();
        return settle();
    }

    /** Presses a button of the dialog that shows on top, as a user would. */
    public Activity press(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        return settle();
    }

    /** Types into the text field of the dialog that shows on top. */
    public void typeInDialog(String text) {
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
    }

    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses an item of the list dialog that shows on top. */
    public Activity choose(int item) throws Exception {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return settle();
    }

    /** What the screen shows: the activity, the texts and buttons in view, and a dialog on top. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + current.getClass().getSimpleName() + "\n");
        describe(current.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString()
                    : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                out.append("  [").append(kind).append("] ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (group instanceof DrawerLayout && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY
                        && !((DrawerLayout) group).isDrawerOpen(child)) {
                    continue; // a closed drawer is out of view
                }
                describe(child, out);
            }
        }
    }
}
