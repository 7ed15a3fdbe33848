/*
 * Stores the ID type chosen in a spinner in RicaRegistrationActivity's static selectedIdType, then
 * has the activity set up its identity fields for that type; clearing the selection changes
 * nothing.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class ActivityThirdSpinnerListener implements AdapterView.OnItemSelectedListener {

	final RicaRegistrationActivity activity;

	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Items are cast to Balance, so the adapter must hold Balance objects.
		RicaRegistrationActivity.selectedIdType = (Balance) adapterView.getItemAtPosition(i);
		RicaRegistrationActivity.setupIdTypeFields(activity, RicaRegistrationActivity.selectedIdType);
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	ActivityThirdSpinnerListener(RicaRegistrationActivity ricaregistrationactivity1) {
		activity = ricaregistrationactivity1;
	}
}
