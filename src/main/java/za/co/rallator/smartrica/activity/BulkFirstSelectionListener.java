/*
 * Reacts to a choice on the network spinner of the bulk RICA screen by storing the chosen Balance
 * in the activity's static selectedNetwork and rebuilding what depends on it. It loads the SIM
 * identifiers for that network, clears and re-creates the entry rows, and gives the
 * registration-type and ID-type spinners fresh adapters. It then attaches a
 * BulkSubSelectionListener to the ID-type spinner so that later ID-type choices reach the
 * activity.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.adapter.ImageSpinnerAdapter;
import za.co.rallator.smartrica.model.Balance;

final class BulkFirstSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

    final RicaBulkRegistrationActivity activity;

    BulkFirstSelectionListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        RicaBulkRegistrationActivity.selectedNetwork = (Balance)adapterView.getItemAtPosition(i);
        activity.loadSimIdentifiers(RicaBulkRegistrationActivity.selectedNetwork);
        activity.clearRows();
        activity.initRows();
        activity.regTypeAdapter = new ImageSpinnerAdapter(activity.context, activity.simItems, "reg");
        activity.regTypeSpinner.setAdapter(activity.regTypeAdapter);
        Balance balance = RicaBulkRegistrationActivity.selectedNetwork;
        activity.loadIdTypes();
        activity.idTypeAdapter = new ImageSpinnerAdapter(activity.context, activity.idTypeItems);
        activity.idTypeSpinner.setAdapter(activity.idTypeAdapter);
        // A new sub-listener is attached on every network change; it keeps this listener so it can
        // reach the activity through it.
        activity.idTypeSpinner.setOnItemSelectedListener(new BulkSubSelectionListener(this));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
