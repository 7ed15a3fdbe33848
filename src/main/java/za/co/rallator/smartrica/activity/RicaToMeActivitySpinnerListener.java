/*
 * Stores the chosen registration type in RicaToMeRegistrationActivity's static selectedRegType and
 * refreshes the activity's field hints from that type and the stored network.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class RicaToMeActivitySpinnerListener implements AdapterView.OnItemSelectedListener {

	final RicaToMeRegistrationActivity activity;

	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Items are cast to Balance, so the adapter must hold Balance objects.
		RicaToMeRegistrationActivity.selectedRegType = (Balance) adapterView.getItemAtPosition(i);
		activity.updateFieldHints(RicaToMeRegistrationActivity.selectedNetwork, RicaToMeRegistrationActivity.selectedRegType);
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	RicaToMeActivitySpinnerListener(RicaToMeRegistrationActivity ricatomeregistrationactivity1) {
		activity = ricatomeregistrationactivity1;
	}
}
