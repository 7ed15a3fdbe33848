/*
 * Checks and formats a passport expiry date while it is typed into the activity's
 * passportExpiryInput, adding a slash after the day and after the month and setting or clearing an
 * error on the field. Checks run only when nothing was removed (j == 0) and the length reaches 2,
 * 5 or 10, so deleting never adds a slash back.
 */
package za.co.rallator.smartrica.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;
import java.util.Date;

final class DateInputWatcher implements TextWatcher {

	final RicaRegistrationActivity activity;
	private String previousText;
	private String pattern;
	private Calendar calendar;

	DateInputWatcher(RicaRegistrationActivity ricaregistrationactivity1) {
		activity = ricaregistrationactivity1;
		previousText = "";
		pattern = "DDMMYYYY";
		calendar = Calendar.getInstance();
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
		boolean valid = true;
		String text = charSequence.toString();
		int len = text.length();
		String message = "Enter a valid date: DD/MM/YYYY";
		// Example: typing '07' gives length 2 and day 7, which is within 1..31, so the text
		// becomes '07/' with the cursor at the end; '0a' parses as 0 and fails. The setText call
		// fires this watcher again at length 3, which matches no branch and clears the error.
		if (len == 2 && j == 0) {
			int day = text.matches("\\d+") ? Integer.parseInt(text) : 0;
			if (day <= 0 || day > 31) {
				valid = false;
				message = "Enter a valid day: 1-31";
			} else {
				String newString = text + "/";
				activity.passportExpiryInput.setText(newString);
				activity.passportExpiryInput.setSelection(newString.length());
			}
		} else if (text.length() == 5 && j == 0) {
			// At length 5, as in '07/12', the month is characters 3 and 4; '13' or '1x' sets the
			// month error.
			String mnth = text.substring(3, 5);

			if (!mnth.matches("\\d+") || Integer.parseInt(mnth) <= 0 || Integer.parseInt(mnth) > 12) {
				valid = false;
				message = "Enter a valid month: 1-12";
			} else {
				String newString = text + "/";
				activity.passportExpiryInput.setText(newString);
				activity.passportExpiryInput.setSelection(newString.length());
			}
		} else if (text.length() == 10 && j == 0) {
			String year = text.substring(6);

			Calendar calendar = Calendar.getInstance();
			Date today = calendar.getTime();
			// The whole text is parsed, not only the year, and a date earlier than the current
			// time is rejected.
			Date entered = RicaRegistrationActivity.parseDate(activity.passportExpiryInput.getText().toString());
			// an unparsable date keeps the generic date message
			if (entered == null) {
				valid = false;
			} else if (entered.getTime() < today.getTime()) {
				valid = false;
				message = "Enter a valid future date";
			} else if (text.length() == 10) {
				valid = true;
			}
		}
		if (!valid) {
			activity.passportExpiryInput.setError(message);
		} else {
			activity.passportExpiryInput.setError(null);
		}
	}
}
