/*
 * Dialog button handler that asks the system for MainActivity's missingPermissions; the answer
 * arrives in the activity's permission result callback with request code 200.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class RequestPermissionClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    RequestPermissionClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, activity.missingPermissions, 200);
    }
}
