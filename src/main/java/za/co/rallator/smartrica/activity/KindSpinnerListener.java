/*
 * Handles the network spinner on RicaRegistrationActivity. A pick is stored statically, the SIM
 * identifier options and ID types are reloaded for it, and the registration-type and ID-type
 * spinners get new adapters and listeners each time.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.adapter.ImageSpinnerAdapter;
import za.co.rallator.smartrica.model.Balance;

final class KindSpinnerListener implements AdapterView.OnItemSelectedListener {

	final RicaRegistrationActivity activity;

	public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
		RicaRegistrationActivity.selectedNetwork = (Balance) adapterView.getItemAtPosition(i);
		// The new registration-type adapter is built from activity.simOptions only after
		// reloadSimIdentifiers has run for the new network.
		RicaRegistrationActivity.reloadSimIdentifiers(activity, RicaRegistrationActivity.selectedNetwork);
		activity.registrationTypeAdapter = new ImageSpinnerAdapter(activity.context, activity.simOptions);
		activity.registrationTypeSpinner.setAdapter(activity.registrationTypeAdapter);
		activity.registrationTypeSpinner.setOnItemSelectedListener(new SubKindSpinnerListener(this));
		// This hint still uses the previous selectedRegistrationType; SubKindSpinnerListener
		// refreshes it once the rebuilt spinner reports a selection.
		RicaRegistrationActivity.refreshRegTypeHint(activity, RicaRegistrationActivity.selectedNetwork, RicaRegistrationActivity.selectedRegistrationType);
		Balance selectedNetwork = RicaRegistrationActivity.selectedNetwork;
		// loadIdTypes runs before idTypeOptions is wrapped in the new adapter.
		activity.loadIdTypes();
		activity.idTypeAdapter = new ImageSpinnerAdapter(activity.context, activity.idTypeOptions);
		activity.idTypeSpinner.setAdapter(activity.idTypeAdapter);
		activity.idTypeSpinner.setOnItemSelectedListener(new ThirdSpinnerListener(this));
	}

	public void onNothingSelected(AdapterView adapterView) {
	}

	KindSpinnerListener(RicaRegistrationActivity ricaregistrationactivity1) {
		activity = ricaregistrationactivity1;
	}
}
