/*
 * Dialog button handler for the RICA-to-me screen that only cancels its dialog, leaving the form
 * and the stored selections unchanged.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class RicaToMeCancelListener implements android.content.DialogInterface.OnClickListener {

  final RicaToMeRegistrationActivity activity;

  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
  }

  RicaToMeCancelListener(RicaToMeRegistrationActivity ricatomeregistrationactivity1) {
    activity = ricatomeregistrationactivity1;
  }
}
