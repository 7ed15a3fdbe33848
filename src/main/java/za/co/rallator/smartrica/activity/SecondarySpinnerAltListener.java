/*
 * Stores the chosen registration type in the shared static selectedRegistrationType and refreshes
 * the activity's hint from it and the current network; it holds the activity directly rather than
 * through a PrimarySpinnerListener.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class SecondarySpinnerAltListener implements AdapterView.OnItemSelectedListener {
	
	private final ChangeOfOwnershipActivity activity;
	

	SecondarySpinnerAltListener(ChangeOfOwnershipActivity obj) {
		this.activity =obj;																			
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ChangeOfOwnershipActivity.selectedRegistrationType = (Balance) parent.getItemAtPosition(position);
		activity.updateRegTypeHint(ChangeOfOwnershipActivity.selectedNetwork, ChangeOfOwnershipActivity.selectedRegistrationType);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {			
	}

}
