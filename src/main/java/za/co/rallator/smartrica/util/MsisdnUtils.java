package za.co.rallator.smartrica.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * A class containing utility functions to work with msisdns
 * 
 */

public final class MsisdnUtils {

  /**
   * Gives midnight at the start of today in the device time zone, as epoch milliseconds.
   */
  public static long currentDateMillis()
  {
    Calendar c = Calendar.getInstance();
    // All three hour fields are cleared because Calendar may resolve the hour either from
    // HOUR_OF_DAY or from HOUR with AM_PM.
    c.clear(Calendar.HOUR_OF_DAY);
    c.clear(Calendar.HOUR);
    c.clear(Calendar.AM_PM);
    c.clear(Calendar.MINUTE);
    c.clear(Calendar.SECOND);
    c.clear(Calendar.MILLISECOND);
    return c.getTime().getTime();
  }

  /**
   * Masks a string in the middle but shows the first 3 digits of the string and last three digits of the string
   * @param toMask take a maskable string
   */
  public static String maskMiddle(String toMask)
  {
    try
    {
      toMask = toMask.trim().replace("\n","");

      String shownUnshownShown = toMask.substring(3, toMask.length() - 3);
      for (char x : shownUnshownShown.toCharArray())
      {
        shownUnshownShown = shownUnshownShown.replace(x, '*');
      }
      return toMask.substring(0, 3) + shownUnshownShown + toMask.substring(toMask.length() - 3, toMask.length());

    }
    catch (Exception e)
    {
    }
    return toMask;
  }

  /**
   * Check that a msisdn is valid
   * 
   * @param value The msisdn to check
   * @return true if the msisdn is valid false otherwise
   */
  public static boolean isValidMsisdn(String value)
  {
    // "+27" is replaced wherever it occurs, so "+27821234567" is checked as "0821234567". A null
    // value throws.
    value = value.trim().replace("\n","").trim().replace("+27","0");

    if (value.length() < 10 || value.length() > 15)
    {
      return false;
    }

    // Whole-string match, so after the length check the value must be 10 to 15 digits only.
    Pattern pattern = Pattern.compile("\\d*");

    return pattern.matcher(value).matches();
  }

  /**
   * Changes a string from the local format to international format e.g. 0820000000 will change to 27820000000
   * 
   * @param nationalNumber The number to format
   * @return The string in an international format
   */
  public static String toInternationalFormat(final String nationalNumber)
  {
    String internationalNumber = nationalNumber.trim().replace("\n","");
    if (internationalNumber.startsWith("0"))
    {
      return internationalNumber.replaceFirst("0", "27");
    }
    if (!internationalNumber.startsWith("27"))
    {
      throw new IllegalArgumentException("Msisdn is not in a correct format");
    }
    return internationalNumber;
  }
}
