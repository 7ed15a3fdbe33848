/*
 * Dialog button handler that cancels the dialog, closes the registration screen and opens the
 * dashboard.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class DashboardRedirectListener implements DialogInterface.OnClickListener {

  final RicaRegistrationActivity activity;

  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
    // finish() only marks the activity to close, so the dashboard intent can still be started from
    // it just after.
    activity.finish();
    Intent intent = new Intent(activity.getApplicationContext(), DashboardActivity.class);
    activity.startActivity(intent);
  }

  DashboardRedirectListener(RicaRegistrationActivity ricaregistrationactivity2) {
    activity = ricaregistrationactivity2;
  }
}
