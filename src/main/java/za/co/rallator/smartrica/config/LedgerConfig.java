package za.co.rallator.smartrica.config;

/**
 * Where unhandled exceptions are written: the folder of the ".stacktrace" files, their name prefix,
 * and the two lines at the top of each file (the app version and the device model).
 * ServiceHelper.setupFaultLogging fills them in.
 */
public final class LedgerConfig {
    public static String filePrefix = "smartrica";
    public static String stacktracePath = null;
    public static String headerLine = "unknown";
    public static String detailLine = "unknown";
}
