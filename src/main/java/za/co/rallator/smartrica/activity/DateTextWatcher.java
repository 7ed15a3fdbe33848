/*
 * Validates and auto-formats a DD/MM/YYYY date typed into the activity's passport expiry field.
 * All the work happens in onTextChanged. When an edit that replaces no characters brings the text
 * to 2 or 5 characters, the day or month just typed is range-checked, and if valid a slash is
 * appended and the cursor is moved to the end. At 10 characters the whole date is parsed and must
 * not lie before the current time. The field's error is cleared when the check passes and set to a
 * message otherwise.
 */
package za.co.rallator.smartrica.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;
import java.util.Date;

final class DateTextWatcher
    implements TextWatcher {

    private String lastText;
    private String dateFormat;
    private Calendar calendar;
    final RicaBulkRegistrationActivity activity;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        String s = charSequence.toString();
        int l = s.length();
        boolean flag = true;
        String s1 = "Enter a valid date: DD/MM/YYYY";
        String s2;
        // j is the number of characters replaced, so requiring 0 skips deletions. Backspacing from
        // "12/" to "12" therefore does not re-add the slash.
        if (l == 2 && j == 0)
        {
            boolean flag1;
            // The regex keeps signs and letters away from parseInt. For example, "07" gives day 7
            // and passes, while "00" and "32" fail with the day message.
            if (s.matches("\\d+") && Integer.parseInt(s) > 0 && Integer.parseInt(s) <= 31)
            {
                flag1 = true;
            } else
            {
                flag1 = false;
                s1 = "Enter a valid day: 1-31";
            }
            if (flag1)
            {
                StringBuilder stringbuilder = new StringBuilder();
                String s3 = stringbuilder.append(s).append("/").toString();
                // setText fires this watcher again, with length 3 and j equal to 2. That call
                // matches no branch and clears the error before this call continues.
                activity.passportExpiryInput.setText(s3);
                activity.passportExpiryInput.setSelection(s3.length());
            }
            s2 = s1;
            flag = flag1;
        } else
        if (s.length() == 5 && j == 0)
        {
            // Characters 3 and 4 hold the month: "12/05" gives "05", which passes, while "12/13"
            // fails with the month message.
            String s4 = s.substring(3, 5);
            boolean flag2;
            if (s4.matches("\\d+") && Integer.parseInt(s4) > 0 && Integer.parseInt(s4) <= 12)
            {
                flag2 = true;
            } else
            {
                s1 = "Enter a valid month: 1-12";
                flag2 = false;
            }
            if (flag2)
            {
                StringBuilder stringbuilder1 = new StringBuilder();
                String s5 = stringbuilder1.append(s).append("/").toString();
                activity.passportExpiryInput.setText(s5);
                activity.passportExpiryInput.setSelection(s5.length());
            }
            s2 = s1;
            flag = flag2;
        } else
        if (s.length() == 10 && j == 0)
        {
            s.substring(6);
            Date date = Calendar.getInstance().getTime();
            // The field's current text is parsed rather than s. A null from parseDate counts as
            // invalid and shows the generic date message.
            Date date1 = RicaBulkRegistrationActivity.parseDate(activity.passportExpiryInput.getText().toString());
            if (date1 != null)
            {
                // The comparison is in milliseconds against the current instant, so any expiry
                // earlier than now fails.
                if (date1.getTime() < date.getTime())
                {
                    flag = false;
                    s1 = "Enter a valid future date";
                }
                else
                if (s.length() == 10)
                    flag = true;
                else
                    flag = false;
            }
            else
            {
                flag = false;
            }
            s2 = s1;
        } else
        {
            // Other lengths, and any edit that replaces characters, leave flag true, so the error
            // is cleared.
            s2 = s1;
        }
        if (flag)
            activity.passportExpiryInput.setError(null);
        else
            activity.passportExpiryInput.setError(s2);
    }

    DateTextWatcher(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
        lastText = "";
        dateFormat = "DDMMYYYY";
        calendar = Calendar.getInstance();
    }
}
