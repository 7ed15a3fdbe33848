package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitOnClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Dismisses the dialog, then finishes MainActivity.
        dialoginterface.cancel();
        activity.finish();
    }
}
