/*
 * Keeps the activity's ownerNationality in step with the country spinner by storing the selected
 * item's text; when the selection is cleared, the last value is kept.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class OwnerSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	private final ChangeOfOwnershipActivity activity;
	

	OwnerSpinnerListener(ChangeOfOwnershipActivity changeOfOwnershipActivity) {
		this.activity =changeOfOwnershipActivity;	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.ownerNationality = parent.getSelectedItem().toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

}
