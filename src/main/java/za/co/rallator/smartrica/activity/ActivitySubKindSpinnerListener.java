/*
 * Keeps the registration type chosen in a spinner in step with RicaRegistrationActivity: each pick
 * is stored in a static field, and the hint is then redrawn from the current network and that
 * type.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class ActivitySubKindSpinnerListener implements AdapterView.OnItemSelectedListener {

	final RicaRegistrationActivity activity;

	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Items are cast to Balance, so this spinner's adapter must hold Balance objects.
		RicaRegistrationActivity.selectedRegistrationType = (Balance) adapterView.getItemAtPosition(i);
		RicaRegistrationActivity.refreshRegTypeHint(activity, RicaRegistrationActivity.selectedNetwork, RicaRegistrationActivity.selectedRegistrationType);
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	ActivitySubKindSpinnerListener(RicaRegistrationActivity ricaregistrationactivity1) {
		activity = ricaregistrationactivity1;
	}
}
