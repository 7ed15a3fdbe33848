/*
 * Formats and checks a date typed into the upload activity's passportExpiryField as DD/MM/YYYY.
 * Each change is judged by the text's length and by whether characters were removed. A slash is
 * appended after a valid day or month. At ten characters the whole date is parsed and must not be
 * earlier than the current time. Other lengths and deletions clear the error. A failed check only
 * sets an error message on the field and never blocks input.
 */
package za.co.rallator.smartrica.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;
import java.util.Date;

final class ExistingAgentDateTextWatcher
    implements TextWatcher
{

    ExistingAgentDateTextWatcher(UploadDocsForExistingAgent uploadDocsForExistingAgent)
    {
        agent = uploadDocsForExistingAgent;
        previousText = "";
        dateFormat = "DDMMYYYY";
        calendar = Calendar.getInstance();
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k)
    {
    }

    // Appends the separators while DD/MM/YYYY is typed and flags invalid or past dates
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int j, int k)
    {
        String s = charSequence.toString();
        int l = s.length();
        boolean flag = false;
        String s1 = "Enter a valid date: DD/MM/YYYY";
        // j is the number of characters this change replaced, so j == 0 means typing rather than
        // deleting. A deletion at any length ends in the branch that sets flag and clears the
        // error.
        if (l == 2 && j == 0)
        {
            // After two digits, a day from 1 to 31 gets "/" appended, so "07" becomes "07/".
            // Anything but digits, such as "7/", is not a valid day.
            if (s.matches("\\d+") && Integer.parseInt(s) > 0 && Integer.parseInt(s) <= 31)
            {
                s = (new StringBuilder(String.valueOf(s))).append("/").toString();
                // setText fires onTextChanged again with the three-character text, which clears
                // the error. This call then resumes and moves the cursor past the new slash.
                agent.passportExpiryField.setText(s);
                agent.passportExpiryField.setSelection(s.length());
                flag = true;
            } else
            {
                s1 = "Enter a valid day: 1-31";
            }
        } else
        if (s.length() != 5 || j != 0)
        {
            if (s.length() == 10 && j == 0)
            {
                s.substring(6);
                Date date = Calendar.getInstance().getTime();
                // The field's text is parsed rather than s. A null result leaves flag false, so
                // the generic date message is shown.
                Date date1 = UploadDocsForExistingAgent.parseDate(agent.passportExpiryField.getText().toString());
                if (date1 != null)
                {
                    // A date earlier than the moment of typing gets the future date message. A
                    // date that parses and is not earlier clears the error.
                    if (date1.getTime() < date.getTime())
                        s1 = "Enter a valid future date";
                    else
                    if (s.length() == 10)
                        flag = true;
                }
            } else
            {
                flag = true;
            }
        } else
        {
            // Characters 3 and 4 hold the month. "07/03" gives "03" and becomes "07/03/", while
            // "07/13" or "07/00" gets the month message.
            String s2 = s.substring(3, 5);
            if (s2.matches("\\d+") && Integer.parseInt(s2) > 0 && Integer.parseInt(s2) <= 12)
            {
                s = (new StringBuilder(String.valueOf(s))).append("/").toString();
                agent.passportExpiryField.setText(s);
                agent.passportExpiryField.setSelection(s.length());
                flag = true;
            } else
            {
                s1 = "Enter a valid month: 1-12";
            }
        }
        if (!flag)
        {
            agent.passportExpiryField.setError(s1);
            return;
        }
        agent.passportExpiryField.setError(null);
    }

    private String previousText;
    private String dateFormat;
    private Calendar calendar;
    final UploadDocsForExistingAgent agent;
}
