/*
 * Dialog button handler that cancels the dialog and resets the owning
 * RegistrationTypeClickListener's activity, reloading the networks before initialising the
 * registration form again.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class RicaResetDialogListener implements DialogInterface.OnClickListener {

  final RegistrationTypeClickListener listener;

  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
    RicaRegistrationActivity.loadNetworks(listener.activity);
    RicaRegistrationActivity.initRegistrationForm(listener.activity);
  }

  RicaResetDialogListener(RegistrationTypeClickListener registrationTypeClickListener) {
    listener = registrationTypeClickListener;
  }
}
