/*
 * Copies the text of the selected spinner item into the activity's addressCountryName, which later
 * supplies the address country on submission; when nothing is selected, the previous name is kept.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class OwnerTextSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	private final ChangeOfOwnershipActivity activity;
	

	OwnerTextSpinnerListener(ChangeOfOwnershipActivity changeOfOwnershipActivity) {
		this.activity =changeOfOwnershipActivity;		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.addressCountryName = parent.getSelectedItem().toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

}
