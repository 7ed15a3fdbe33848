/*
 * Copies the selected spinner item's text into the activity's addressCountry, which the confirm
 * step turns into a country code for the subscriber's address. Clearing the selection keeps the
 * previous value.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemSpinnerListener implements AdapterView.OnItemSelectedListener {

	final RicaRegistrationActivity activity;

	public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
		activity.addressCountry = adapterView.getSelectedItem().toString();
	}

	public void onNothingSelected(AdapterView adapterView) {
	}

	ItemSpinnerListener(RicaRegistrationActivity ricaregistrationactivity1) {
		activity = ricaregistrationactivity1;
	}
}
