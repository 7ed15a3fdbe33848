/*
 * Records the chosen ID type in the shared static selectedIdType and passes it to the activity's
 * updateOwnerIdType; it holds the activity directly instead of reaching it through
 * PrimarySpinnerListener.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class TertiarySpinnerAltListener implements AdapterView.OnItemSelectedListener {
	
	private final ChangeOfOwnershipActivity activity;
	

	TertiarySpinnerAltListener(ChangeOfOwnershipActivity obj) {
		this.activity =obj;																			
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ChangeOfOwnershipActivity.selectedIdType = (Balance) parent.getItemAtPosition(position);
		activity.updateOwnerIdType(ChangeOfOwnershipActivity.selectedIdType);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {			
	}

}
