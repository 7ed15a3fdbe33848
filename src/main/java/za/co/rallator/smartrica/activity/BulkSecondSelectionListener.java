package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class BulkSecondSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

    final RicaBulkRegistrationActivity activity;

    BulkSecondSelectionListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        RicaBulkRegistrationActivity.selectedRegType = (Balance)adapterView.getItemAtPosition(i);
        // Stores the SIM identifier type statically, then passes it to the activity together with
        // whatever network was selected earlier.
        activity.showNextRow(RicaBulkRegistrationActivity.selectedNetwork, RicaBulkRegistrationActivity.selectedRegType);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
