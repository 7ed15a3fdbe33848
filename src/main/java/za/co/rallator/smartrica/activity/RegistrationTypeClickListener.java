/*
 * Replaces a dismissed dialog with a second one asking for the registration type. The positive
 * button goes to RicaToMeRedirectListener and the negative to RicaResetDialogListener. Both are
 * given this listener so they can reach the RicaRegistrationActivity.
 */
package za.co.rallator.smartrica.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class RegistrationTypeClickListener implements DialogInterface.OnClickListener {

    final RicaRegistrationActivity activity;

    RegistrationTypeClickListener(RicaRegistrationActivity ricaregistrationactivity) {
        activity = ricaregistrationactivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setMessage("Registration Type?");
        builder.setPositiveButton("Rica 2 Me", new RicaToMeRedirectListener(this));
        builder.setNegativeButton("RICA Registration", new RicaResetDialogListener(this));
        builder.create().show();
    }
}
