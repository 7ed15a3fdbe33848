/*
 * Reconfigures the owner identity form when the ID/passport radio choice changes. The South
 * African ID choice sets type 1 and a numeric field of at most 13 characters, hides and clears
 * passport expiry and alternate contact, and loads country names with SOUTH AFRICA as the default.
 * The passport choice sets type 2 and free text of up to 100 characters, shows those fields and
 * loads nationality names. In both cases the field is cleared and its hint relabelled.
 */
package za.co.rallator.smartrica.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import za.co.rallator.smartrica.R;

final class OwnerTypeListener implements RadioGroup.OnCheckedChangeListener {
	
	private final ChangeOfOwnershipActivity activity;
	

	OwnerTypeListener(ChangeOfOwnershipActivity changeOfOwnershipActivity) {
		this.activity =changeOfOwnershipActivity;		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String editTextLabel = "";
		switch (checkedId) {
		case R.id.rdSAID:
			activity.idNumberType = 1;
			activity.idNumber.setText("");
			activity.idNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
			activity.idNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
			activity.passportExpiryDate.setVisibility(View.GONE);
			activity.alternateContactNo.setVisibility(View.GONE);
			activity.passportExpiryDate.setText("");
			activity.alternateContactNo.setText("");
			String[] sa = activity.getCountryNames();
			activity.populateCountries(sa ,"SOUTH AFRICA");
			// The guard avoids reading a selection from an empty list; otherwise ownerNationality
			// follows whatever populateCountries left selected.
			if (sa.length != 0)
				activity.ownerNationality = activity.countries.getSelectedItem().toString();
			editTextLabel = "Owner ID No";						
			break;
		case R.id.rdPassport:
			activity.idNumberType = 2;
			activity.idNumber.setText("");
			activity.idNumber.setInputType(InputType.TYPE_CLASS_TEXT);
			activity.idNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			activity.passportExpiryDate.setVisibility(View.VISIBLE);
			activity.alternateContactNo.setVisibility(View.VISIBLE);
			activity.passportExpiryDate.setText("");
			activity.alternateContactNo.setText("");
			String[] pn = activity.getNationalityNames();
			// The first nationality is the default, or an empty string when the list is empty.
			activity.populateCountries(pn, pn.length != 0 ? pn[0] : "");
			if (pn.length != 0)
				activity.ownerNationality = activity.countries.getSelectedItem().toString();
			editTextLabel = "Owner Passport No";
			break;
		default:
			break;
		}
		// For any other checked id, editTextLabel keeps its initial empty value, so the hint is
		// cleared.
		activity.idNumber = (EditText) activity.findViewById(R.id.IdNumber);
		activity.idNumber.setHint(editTextLabel);
	}

}
