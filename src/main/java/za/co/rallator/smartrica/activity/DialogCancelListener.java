/*
 * Dialog button handler that cancels its dialog and does nothing else, leaving the registration
 * screen as it was.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

  final RicaRegistrationActivity activity;

  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
  }

  DialogCancelListener(RicaRegistrationActivity ricaregistrationactivity2) {
    activity = ricaregistrationactivity2;
  }
}
