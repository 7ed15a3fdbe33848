/*
 * Sets up CreateAgentActivity's ID number field when the agent picks South African ID or passport.
 * Each choice records a numeric choice on the activity and the IdentityType name in the static
 * selectedIdType. It then empties the field, sets its keyboard and maximum length, and shows or
 * hides the passport expiry field.
 */
package za.co.rallator.smartrica.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.status.IdentityType;

final class AgentIdTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    AgentIdTypeCheckedListener(CreateAgentActivity createAgentActivity) {
        this.activity = createAgentActivity;
    }

    public final void onCheckedChanged(RadioGroup radioGroup, int n) {
        String string = "";
        if (n == R.id.rdSAID) {
            // SA ID: numeric, limited to 13 characters, and the expiry field is
            // hidden.
            activity.idTypeChoice = 1;
            CreateAgentActivity.selectedIdType = IdentityType.ID.name();
            activity.idNumberField.setText("");
            activity.idNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
            activity.idNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            activity.passportExpiryField.setVisibility(View.GONE);
            activity.alternateContactField.setVisibility(View.VISIBLE);
            string = "Agent ID No" ;
        } else if (n == R.id.rdPassport) {

            // Passport numbers take free text up to 100 characters and need the expiry field
            // shown.
            activity.idTypeChoice = 2;
            CreateAgentActivity.selectedIdType = IdentityType.PASSPORT.name();
            activity.idNumberField.setText("");
            activity.idNumberField.setInputType(InputType.TYPE_CLASS_TEXT);
            activity.idNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            activity.passportExpiryField.setVisibility(View.VISIBLE);
            activity.alternateContactField.setVisibility(View.VISIBLE);
            string = "Agent Passport No" ;
        }
        // The field is looked up again before the hint is set. When the checked id matches neither
        // button, the hint becomes empty.
        activity.idNumberField = (EditText) activity.findViewById(R.id.IdNumber);
        activity.idNumberField.setHint(string);
    }
    final CreateAgentActivity activity;
}
