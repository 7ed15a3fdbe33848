/*
 * Validates and formats the passport expiry field as DD/MM/YYYY while the user types. At two and
 * at five characters typed without deletion, it checks the day or month range and appends a slash.
 * At ten characters it parses the whole date and requires it to be no earlier than now. A failed
 * check puts an error on the field, and any other length clears it.
 */
package za.co.rallator.smartrica.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;
import java.util.Date;

final class OwnershipDateTextWatcher implements TextWatcher {
	
	private final ChangeOfOwnershipActivity activity;
	
	private String lastText = "";
    private String dateFormat = "DDMMYYYY";
    
    private Calendar calendar;

	OwnershipDateTextWatcher(ChangeOfOwnershipActivity activity) {
		this.activity = activity;
		this.calendar = Calendar.getInstance();
	}

	@Override
	public void afterTextChanged(Editable text) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		String typedText = text.toString();
		String errorMessage = "Enter a valid date: DD/MM/YYYY";
		boolean nextDateStep = false;
		// before == 0 means characters were added, not removed, so deleting back to two characters
		// adds no slash. Example: typing 0 then 7 gives 07, which is within 1-31 and becomes 07/.
		if (typedText.length() == 2 && before == 0) {
			if (typedText.matches("\\d+") && Integer.parseInt(typedText) > 0 && Integer.parseInt(typedText) <=31) {
				activity.passportExpiryDate.setText(typedText + "/");
				activity.passportExpiryDate.setSelection(typedText.length() + 1);
				nextDateStep = true;
			} else{
				errorMessage = "Enter a valid day: 1-31";
			}
		}else if (typedText.length() == 5 && before == 0){
			// The two characters after the first slash hold the month; for 07/13 the month is 13,
			// which fails with the 1-12 error.
			String month = typedText.substring(3, 5);
			if (month.matches("\\d+") && Integer.parseInt(month) > 0 && Integer.parseInt(month) <= 12) {
				activity.passportExpiryDate.setText(typedText + "/");
				activity.passportExpiryDate.setSelection(typedText.length() + 1);
				nextDateStep = true;
			} else{
				errorMessage = "Enter a valid month: 1-12";
			}
		}else if (typedText.length() == 10 && before == 0) {
			String year = typedText.substring(6);
			Date date = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			Date startDate = c.getTime();
			// The whole field text is parsed and compared with the current time; a date earlier
			// than now gets the future-date error.
			Date enteredDate = ChangeOfOwnershipActivity.parseDate(activity.passportExpiryDate.getText().toString());
			// An unparseable date keeps the generic date error
			if (enteredDate != null){
				if (enteredDate.getTime() < startDate.getTime()){
					errorMessage = "Enter a valid future date";
				}else{
					if (typedText.length() == 10)
						nextDateStep = true;
				}
			}
		}else{
			// Any other length, and any deletion, clears the error.
			nextDateStep = true;
		}
		
		if (!nextDateStep) {
			activity.passportExpiryDate.setError(errorMessage);
		} else {
			activity.passportExpiryDate.setError(null);
		}
		
	}

}
