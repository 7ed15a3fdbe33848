/*
 * Checks CreateAgentActivity's passport expiry field as the user types a DD/MM/YYYY date, adding
 * the slashes and setting or clearing the field's error. All the work is in onTextChanged. There,
 * a "before" count of zero means characters were typed rather than deleted. The other two
 * callbacks are empty.
 */
package za.co.rallator.smartrica.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;
import java.util.Date;

final class AgentDateInputWatcher implements TextWatcher {
    AgentDateInputWatcher(CreateAgentActivity createAgentActivity) {
        this.datePattern = "DDMMYYYY";
        this.lastText = "";
        this.activity = createAgentActivity;
        this.calendar = Calendar.getInstance();
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String charSequence2 = charSequence.toString();
        String format = "Enter a valid date: DD/MM/YYYY";
        boolean isValidDate = false;
        // At two typed characters the day is checked: "31" becomes "31/" with the cursor moved to
        // the end, while "32" or "ab" gets the day error.
        if (charSequence2.length() == 2 && i2 == 0) {
            if (!charSequence2.matches("\\d+") || Integer.parseInt(charSequence2) <= 0 || Integer.parseInt(charSequence2) > 31) {
                format= "Enter a valid day: 1-31";
            }else{
                String format2 = charSequence2 + "/";
                this.activity.passportExpiryField.setText(format2);
                this.activity.passportExpiryField.setSelection(format2.length());
                isValidDate = true;
            }
        } else {
            // Any deletion ends up in the valid case, so pressing backspace clears the error.
            if (charSequence2.length() != 5 || i2 != 0) {
                if (charSequence2.length() == 10 && i2 == 0) {
                    charSequence2.substring(6);
                    Date time = Calendar.getInstance().getTime();
                    // The whole field is parsed, not the typed text. A null result keeps the
                    // generic DD/MM/YYYY message, and a date earlier than now gets the future-date
                    // error.
                    Date date = CreateAgentActivity.parseDate(this.activity.passportExpiryField.getText().toString());
                    if (date != null) {
                        if (date.getTime() < time.getTime()) {
                            format = "Enter a valid future date";
                        } else if (charSequence2.length() == 10) {
                            isValidDate = true;
                        }
                    }
                } else {
                    isValidDate = true;
                }
            } else {
                // At five characters, such as "12/13", characters three and four are the month, so
                // 13 fails and "12/06" becomes "12/06/".
                String substring = charSequence2.substring(3, 5);
                if (!substring.matches("\\d+") || Integer.parseInt(substring) <= 0 || Integer.parseInt(substring) > 12) {
                    format = "Enter a valid month: 1-12";
                } else {
                   String format2 = charSequence2 + "/";
                    this.activity.passportExpiryField.setText(format2);
                   this.activity.passportExpiryField.setSelection(format2.length());
                    isValidDate= true;
                }

            }
        }
        // A branch that did not set isValidDate shows the last message chosen; otherwise the error
        // is removed.
        if (!isValidDate) {
            this.activity.passportExpiryField.setError(format);
            return;
        }
        this.activity.passportExpiryField.setError(null);
    }

    private Calendar calendar;
    final CreateAgentActivity activity;
    private String datePattern;
    private String lastText;
}
