/*
 * Registration-type spinner listener attached by PrimarySpinnerListener. It stores the selected
 * item in the static selectedRegistrationType and updates the activity's hint from that type and
 * the static selectedNetwork, reaching the activity through the parent listener.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class SecondarySpinnerListener implements AdapterView.OnItemSelectedListener {
	
	private final PrimarySpinnerListener parentListener;
	

	SecondarySpinnerListener(PrimarySpinnerListener primarySpinner) {
		this.parentListener = primarySpinner;		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {		
			ChangeOfOwnershipActivity.selectedRegistrationType = (Balance) parent.getItemAtPosition(position);
			this.parentListener.activity.updateRegTypeHint(ChangeOfOwnershipActivity.selectedNetwork, ChangeOfOwnershipActivity.selectedRegistrationType);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

}
