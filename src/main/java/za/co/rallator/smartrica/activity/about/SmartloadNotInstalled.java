package za.co.rallator.smartrica.activity.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import za.co.rallator.smartrica.R;

/**
 * Smart load no installed class - displays informative content to user
 * when smart load is not installed on the users device
 */

public class SmartloadNotInstalled extends Activity {
    private static final String TAG = "SmartloadNotInstalled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartload_not_installed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the task to the background, finishes every activity in the task and ends the
        // process, so nothing returns into the app. Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            finishAffinity();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
