/*
 * Static helpers for formatting and checking currency amounts, phone numbers and PINs, plus
 * reading a stream into text and showing a phone number error dialog. Each method works on its own
 * arguments, and several of them throw NullPointerException on a null string.
 */
package za.co.rallator.smartfica.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * The currency is prefixed only when the amount fits the chosen pattern; otherwise the amount
     * comes back unchanged. For example, with currency "R", "12.5" becomes "R12.5", "12.345" stays
     * "12.345", and "00.50" is cut at the point to "00" and becomes "R00".
     */
    public static String addCurrency(String currency, String amount) {

        if (amount == null) {
            return amount;
        }

        if (amount.length() == 0) {
            return amount;
        }

        String pattern = "\\d*";

        if (amount.contains(".")) {
            if (!amount.substring(0, amount.indexOf(".")).equals("00")) {
                pattern = "\\d+(\\.\\d{1,2})?";
            } else {
                amount = amount.substring(0, amount.indexOf("."));
                pattern = "\\d*";
            }
        }

        if (Pattern.compile(pattern).matcher(amount).matches()) {
            amount = currency + amount;
        }
        return amount;
    }

    /**
     * Each "+27" is replaced with "0", so "+27820000000" becomes "0820000000"; a null argument
     * throws.
     */
    public static String cleanUpMsisdn(String msisdn) {
        return msisdn.trim().replace("\n", "").replace("+27", "0");
    }

    /**
     * Clears the hour, AM/PM, minute, second and millisecond fields, so the result is the epoch
     * milliseconds of midnight at the start of today in the default time zone, not merely the
     * current minute.
     */
    public static long getCurrentDateWithOutSeconds() {

        Calendar cal = Calendar.getInstance();

        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.AM_PM);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        return cal.getTime().getTime();
    }

    /**
     * Uses the platform default charset and appends "\n" after every line, including the last, so
     * "\r\n" endings are normalised and non-empty output always ends with a newline; the stream is
     * closed even if reading fails.
     */
    public static String inputStreamToString(InputStream is) throws IOException {

        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        } finally {
            br.close();
        }
        return sb.toString();
    }

    /**
     * A leading "0" becomes "27" ("0820000000" gives "27820000000"), and a leading "27" is kept.
     * Anything else throws IllegalArgumentException, including a "+27" form, and the digits and
     * length are not checked.
     */
    public static String internatinalise(String msisdn) {

        String convertedMsisdn = msisdn.trim().replace("\n","");

        if(convertedMsisdn.startsWith("0")){
            convertedMsisdn = convertedMsisdn.replaceFirst("0","27");
        }else if(!convertedMsisdn.startsWith("27")){
            throw new IllegalArgumentException("Msisdn is not in a correct format");
        }

        return convertedMsisdn;
    }

    /**
     * Allows an optional minus sign and a fraction only if it has digits after the point, so
     * "-3.25" passes while "1." and ".5" fail.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; only its Ok button closes it.
     */
    public static void peformMsisdnValidationAlert(String msisdn, Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        String msg = null;

        if (msisdn == null || msisdn.equals("")) {
            msg = "Please enter a valid msisdn (cell no.)";
        } else {
            msg = "The cellphone number (" + msisdn + ") you have provided is not valid";
        }
        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Returns an error message, or the empty string when the amount is valid. Any leading zero is
     * rejected, including "0" and "0.50". The three listed network names, compared
     * case-insensitively, allow whole numbers only, so "12.50" fails for them but passes for other
     * networks; a null network throws.
     */
    public static String validateAmount(String amount, String network) {

        if (amount == null) {
            return "Please enter an amount to recharge";
        }
        if (amount.length() == 0) {
            return "Please enter an amount to recharge";
        }
        if (amount.startsWith("0")) {
            return "Please a valid amount to recharge";
        }

        String pattern;

        if (network.equalsIgnoreCase("MTN") || network.equalsIgnoreCase("Electricity-Eskom") || network.equalsIgnoreCase("Electricity-Municipalities")) {
            pattern = "\\d*";
        } else {
            pattern = "\\d+(\\.\\d{1,2})?";
        }

        if (!Pattern.compile(pattern).matcher(amount).matches()) {
            return "Please enter a numerical amount to recharge";
        }

        return "";
    }

    /**
     * After "+27" is turned into "0", the number needs ten or more characters, all digits, and
     * there is no upper limit; "+27820000000" becomes "0820000000" and passes.
     */
    public static boolean validateMsisdn(String msisdn) {

        String cleansedMsisdn = msisdn.trim().replace("\n", "").trim();

        cleansedMsisdn = cleansedMsisdn.replace("+27", "0");

        if (cleansedMsisdn.length() < 10) {
            return false;
        }

        if (!Pattern.compile("\\d*").matcher(cleansedMsisdn).matches()) {
            return false;
        }

        return true;
    }

    /**
     * After trimming and removing newlines, the PIN must be exactly four digits; a null PIN
     * throws.
     */
    public static boolean validatePin(String pin) {

        String strPin = pin.trim().replace("\n", "");

        if (strPin.length() != 4) {
            return false;
        }

        if (!Pattern.compile("\\d*").matcher(strPin).matches()) {
            return false;
        }

        return true;
    }
}
