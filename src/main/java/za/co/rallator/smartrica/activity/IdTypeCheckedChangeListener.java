/*
 * Switches the bulk screen's identity inputs between a South African ID and a passport when the
 * ID-type radio group changes. Each branch sets the activity's idValidationMode, empties the ID
 * number field and swaps its keyboard type and length limit. It also shows or hides the passport
 * expiry and alternate contact fields, refills the country spinner and copies its selection into
 * ownerCountry. Afterwards the ID field is looked up again by view id and given a matching hint.
 */
package za.co.rallator.smartrica.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import za.co.rallator.smartrica.R;

final class IdTypeCheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final RicaBulkRegistrationActivity activity;

    IdTypeCheckedChangeListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, matches neither branch and
        // leaves the hint empty.
        String hint = "";
        if (checkedId == R.id.rdSAID)
        {
            // Mode 1 allows 13 digits only. Passport expiry and alternate contact are hidden and
            // cleared.
            activity.idValidationMode = 1;
            activity.idNumberInput.setText("");
            activity.idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter ainputfilter2[] = new InputFilter[1];
            ainputfilter2[0] = new android.text.InputFilter.LengthFilter(13);
            // setFilters replaces the whole filter array, so a 100-character limit left by the
            // passport branch is dropped.
            activity.idNumberInput.setFilters(ainputfilter2);
            activity.passportExpiryInput.setVisibility(View.GONE);
            activity.alternateContactInput.setVisibility(View.GONE);
            activity.passportExpiryInput.setText("");
            activity.alternateContactInput.setText("");
            String[] countries = activity.getCountries();
            activity.populateCountrySpinner(countries, "SOUTH AFRICA");
            // The length check avoids calling toString on getSelectedItem of an empty spinner,
            // which returns null.
            if (countries.length != 0)
                activity.ownerCountry = activity.countrySpinner.getSelectedItem().toString();
            hint = "Owner ID No";
        } else
        if (checkedId == R.id.rdPassport)
        {
            // Mode 2 allows free text up to 100 characters. Expiry and alternate contact are shown
            // and cleared.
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
            String[] passportCountries = activity.getPassportCountries();
            // The first passport country is passed as the second argument. With an empty list, an
            // empty string is passed instead.
            activity.populateCountrySpinner(passportCountries, passportCountries.length != 0 ? passportCountries[0] : "");
            if (passportCountries.length != 0)
                activity.ownerCountry = activity.countrySpinner.getSelectedItem().toString();
            hint = "Owner Passport No";
        }
        // The field is fetched again by id before the hint is set, after both branches have
        // already changed the object held in idNumberInput.
        activity.idNumberInput = (EditText)activity.findViewById(R.id.IdNumber);
        activity.idNumberInput.setHint(hint);
    }
}
