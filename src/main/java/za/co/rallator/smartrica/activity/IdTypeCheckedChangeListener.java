package za.co.rallator.smartrica.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import za.co.rallator.smartrica.R;

/**
 * Switches the ID number field between South African ID entry and passport entry.
 */
final class IdTypeCheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final RicaBulkRegistrationActivity activity;

    IdTypeCheckedChangeListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        String s = "";
        if (i == R.id.rdSAID)
        {
            // Mode 1 allows 13 digits only (input type 2 is TYPE_CLASS_NUMBER). Passport expiry
            // and alternate contact are hidden (8 is GONE) and cleared.
            activity.idValidationMode = 1;
            activity.idNumberInput.setText("");
            activity.idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter ainputfilter2[] = new InputFilter[1];
            ainputfilter2[0] = new android.text.InputFilter.LengthFilter(13);
            activity.idNumberInput.setFilters(ainputfilter2);
            activity.passportExpiryInput.setVisibility(View.GONE);
            activity.alternateContactInput.setVisibility(View.GONE);
            activity.passportExpiryInput.setText("");
            activity.alternateContactInput.setText("");
            String as1[] = activity.getCountries();
            // The country list defaults to "SOUTH AFRICA".
            activity.populateCountrySpinner(as1, "SOUTH AFRICA");
            if (as1.length != 0)
                activity.ownerCountry = activity.countrySpinner.getSelectedItem().toString();
            s = "Owner ID No";
        } else
        if (i == R.id.rdPassport)
        {
            // Mode 2 allows free text up to 100 characters (input type 1 is TYPE_CLASS_TEXT).
            // Expiry and alternate contact are shown (0 is VISIBLE) and cleared.
            activity.idValidationMode = 2;
            activity.idNumberInput.setText("");
            activity.idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter ainputfilter[] = new InputFilter[1];
            ainputfilter[0] = new android.text.InputFilter.LengthFilter(100);
            activity.idNumberInput.setFilters(ainputfilter);
            activity.passportExpiryInput.setVisibility(View.VISIBLE);
            activity.alternateContactInput.setVisibility(View.VISIBLE);
            activity.passportExpiryInput.setText("");
            activity.alternateContactInput.setText("");
            String as[] = activity.getPassportCountries();
            // The country list defaults to the first passport country.
            activity.populateCountrySpinner(as, as.length != 0 ? as[0] : "");
            if (as.length != 0)
                activity.ownerCountry = activity.countrySpinner.getSelectedItem().toString();
            s = "Owner Passport No";
        }
        // Any other radio id leaves the mode and filters as they were and sets an empty hint.
        activity.idNumberInput = (EditText)activity.findViewById(R.id.IdNumber);
        activity.idNumberInput.setHint(s);
    }
}
