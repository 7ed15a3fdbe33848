/*
 * Switches the agent form between SA ID and passport entry when the radio choice changes. Each
 * choice stores a numeric choice on the activity and the static selectedIdType name that
 * AgentSubmitDialogListener later saves. It also empties the ID number and sets that field's
 * keyboard, length limit and hint. It then shows or hides the expiry date and alternate contact
 * fields.
 */
package za.co.rallator.smartrica.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.status.IdentityType;

final class IdTypeCheckedListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        String s = "";
        // Only these two buttons are handled. Any other id changes no field but still sets an
        // empty hint.
        if (i == R.id.rdSAID)
        {
            agent.idTypeChoice = 1;
            UploadDocsForExistingAgent.selectedIdType = IdentityType.ID.name();
            agent.idNumberField.setText("");
            agent.idNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
            // setFilters replaces the whole filter array, so switching type swaps the 13-character
            // limit for the 100-character one and back instead of stacking them.
            agent.idNumberField.setFilters(new InputFilter[] {
                new android.text.InputFilter.LengthFilter(13)
            });
            // GONE also frees the fields' space in the layout. Their text is kept and is still
            // read on submit.
            agent.passportExpiryField.setVisibility(View.GONE);
            agent.alternateContactField.setVisibility(View.GONE);
            s = "Agent ID No";
        } else
        if (i == R.id.rdPassport)
        {
            agent.idTypeChoice = 2;
            UploadDocsForExistingAgent.selectedIdType = IdentityType.PASSPORT.name();
            // The ID number is emptied on every switch, so a 13-digit ID is not carried into
            // passport entry or the reverse.
            agent.idNumberField.setText("");
            agent.idNumberField.setInputType(InputType.TYPE_CLASS_TEXT);
            agent.idNumberField.setFilters(new InputFilter[] {
                new android.text.InputFilter.LengthFilter(100)
            });
            agent.passportExpiryField.setVisibility(View.VISIBLE);
            agent.alternateContactField.setVisibility(View.VISIBLE);
            s = "Agent Passport No";
        }
        agent.idNumberField = (EditText)agent.findViewById(R.id.IdNumber);
        agent.idNumberField.setHint(s);
    }

    final UploadDocsForExistingAgent agent;

    IdTypeCheckedListener(UploadDocsForExistingAgent uploadDocsForExistingAgent)
    {
        agent = uploadDocsForExistingAgent;
    }
}
