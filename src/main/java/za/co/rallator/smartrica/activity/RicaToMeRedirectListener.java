/*
 * Dialog button handler that cancels the dialog, finishes the activity held by the owning
 * RegistrationTypeClickListener, and starts RicaToMeRegistrationActivity from the application
 * context.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class RicaToMeRedirectListener implements DialogInterface.OnClickListener {

  final RegistrationTypeClickListener listener;

  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
    listener.activity.finish();
    Intent intent = new Intent(listener.activity.getApplicationContext(), RicaToMeRegistrationActivity.class);
    listener.activity.startActivity(intent);
  }

  RicaToMeRedirectListener(RegistrationTypeClickListener registrationTypeClickListener) {
    listener = registrationTypeClickListener;
  }
}
