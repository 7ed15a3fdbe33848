/*
 * Reconfigures the previous-owner ID field when its ID/passport radio choice changes. It sets type
 * 1 with a numeric limit of 13 characters, or type 2 with free text of up to 100 characters, then
 * clears the field and relabels its hint. It also sets the shared static defaultPreviousIdType,
 * which SubmitOwnershipListener later stores as the previous owner's ID type.
 */
package za.co.rallator.smartrica.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RadioGroup;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.status.IdentityType;

final class PreviousOwnerTypeListener implements RadioGroup.OnCheckedChangeListener {
	
	private final ChangeOfOwnershipActivity activity;
	

	PreviousOwnerTypeListener(ChangeOfOwnershipActivity changeOfOwnershipActivity) {
		this.activity =changeOfOwnershipActivity;		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reset first, so only the passport choice leaves a value; the ID choice and any other id
		// leave it empty.
		ChangeOfOwnershipActivity.defaultPreviousIdType = "";
		String editTextLabel = "";
		switch (checkedId) {
		case R.id.rdPreviousSAID:
			activity.previousIdNumberType = 1;
			activity.previousIdNumber.setText("");
			activity.previousIdNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
			activity.previousIdNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
			editTextLabel = "Previous Owner ID No";						
			break;
		case R.id.rdPreviousPassport:
			ChangeOfOwnershipActivity.defaultPreviousIdType = IdentityType.PASSPORT.name();
			activity.previousIdNumberType = 2;
			activity.previousIdNumber.setText("");
			activity.previousIdNumber.setInputType(InputType.TYPE_CLASS_TEXT);
			activity.previousIdNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			editTextLabel = "Previous Owner Passport No";
			break;
		default:
			break;
		}
		// For an unmatched checked id the label stays empty, so the hint is cleared.
		activity.previousIdNumber = (EditText) activity.findViewById(R.id.previousIdNumber);
		activity.previousIdNumber.setHint(editTextLabel);
	}

}
