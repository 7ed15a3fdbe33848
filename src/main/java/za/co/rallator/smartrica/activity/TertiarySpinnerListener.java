/*
 * ID-type spinner listener attached by PrimarySpinnerListener. It saves the selected item into the
 * static selectedIdType, which SubmitOwnershipListener later maps to an identity type, and has the
 * activity update the owner ID type from it.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class TertiarySpinnerListener implements AdapterView.OnItemSelectedListener {
	
	private final PrimarySpinnerListener parentListener;
	

	TertiarySpinnerListener(PrimarySpinnerListener primarySpinner) {
		this.parentListener = primarySpinner;		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ChangeOfOwnershipActivity.selectedIdType = (Balance) parent.getItemAtPosition(position);		
		this.parentListener.activity.updateOwnerIdType(ChangeOfOwnershipActivity.selectedIdType);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

}
