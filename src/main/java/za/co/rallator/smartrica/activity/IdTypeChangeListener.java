/*
 * Switches RicaRegistrationActivity's owner identity section between South African ID and passport
 * modes when a radio button is checked. Each mode sets ricaType, clears the ID field and sets its
 * input type and length limit, shows or hides the passport expiry and alternate contact fields,
 * reloads the country spinner with a default, and records the selected nationality. The ID field's
 * hint then gets the matching label.
 */
package za.co.rallator.smartrica.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import za.co.rallator.smartrica.R;

final class IdTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

	final RicaRegistrationActivity activity;

	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		String idLabel = "";
		if (i == R.id.rdSAID) {
			activity.ricaType = 1;
			activity.idNumberInput.setText("");
			activity.idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			// SA ID mode limits input to 13 digits; passport mode allows up to 100 characters of
			// text.
			activity.idNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });

			activity.passportExpiryInput.setVisibility(View.GONE);
			activity.alternateContactInput.setVisibility(View.GONE);

			String[] countryNames = activity.getCountryNames();
			RicaRegistrationActivity.refreshCountrySpinner(activity, countryNames, "SOUTH AFRICA");
			// The selection is read only when the list is non-empty, because an empty spinner has
			// no selected item.
			if (countryNames.length != 0) {
				activity.ownerNationality = activity.countrySpinner.getSelectedItem().toString();
			}
			idLabel = "Owner ID No";
		} else if (i == R.id.rdPassport) {
			activity.ricaType = 2;
			activity.idNumberInput.setText("");
			activity.idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
			activity.idNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

			activity.passportExpiryInput.setVisibility(View.VISIBLE);
			activity.passportExpiryInput.setText("");
			activity.alternateContactInput.setVisibility(View.VISIBLE);
			activity.alternateContactInput.setText("");

			String[] countryNames = activity.getPassportCountryNames();
			RicaRegistrationActivity.refreshCountrySpinner(activity, countryNames, countryNames.length != 0 ? countryNames[0] : "");
			if (countryNames.length != 0) {
				activity.ownerNationality = activity.countrySpinner.getSelectedItem().toString();
			}
			idLabel = "Owner Passport No";
		}

		// Any other button id leaves idLabel empty, so the hint is cleared.
		activity.idNumberInput = (EditText) activity.findViewById(R.id.IdNumber);
		activity.idNumberInput.setHint(idLabel);

	}

	IdTypeChangeListener(RicaRegistrationActivity ricaregistrationactivity1) {
		activity = ricaregistrationactivity1;
	}
}
