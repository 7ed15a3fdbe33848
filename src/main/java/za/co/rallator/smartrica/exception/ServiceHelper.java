/*
 * Sets up crash logging and delivers saved stack traces to a configured URL. setupFaultLogging
 * records the files folder, app version and device model in LedgerConfig and keeps the URL here,
 * then calls start on a new HandlerInstaller. init and submit both send through post, so both need
 * that URL set first.
 */
package za.co.rallator.smartrica.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import za.co.rallator.smartrica.config.LedgerConfig;

/**
 * Fault logging: installs the crash handler, which writes unhandled exceptions to ".stacktrace"
 * files, and sends the files left by earlier runs to the fault-logging server.
 */
public final class ServiceHelper {
    public static final String TAG = "ServiceHelper";
    private static String faultLoggingUrl;

    public static void setupFaultLogging(Context context, String url) {
        LedgerConfig.stacktracePath = context.getFilesDir().getAbsolutePath();
        try {
            // If the version lookup fails, headerLine keeps its earlier value.
            LedgerConfig.headerLine = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.d(TAG, "No package version", e);
        }
        LedgerConfig.detailLine = Build.MODEL;
        faultLoggingUrl = url;
        new HandlerInstaller().start();
    }

    /**
     * Sends each stack trace that an earlier run left and deletes the ones the server took.
     */
    static void init() {
        File[] traces = new File(LedgerConfig.stacktracePath).listFiles(new StacktraceFilter());
        if (traces == null) {
            return;
        }
        for (File trace : traces) {
            try {
                post(Files.readAllBytes(trace.toPath()));
                // This is reached only when post returned, meaning the server answered below 300.
                // A failed send keeps the file, so the next call to init finds it again.
                trace.delete();
            } catch (IOException e) {
                Log.d(TAG, "Stack trace not sent: " + trace.getName(), e);
            }
        }
    }

    static void submit(RequestData request) throws IOException {
        // The body is name=value pairs joined by "&", for example udid=u1&token=t1&isFsa=false,
        // with each value inserted as it is.
        post(("udid=" + request.getUdid() + "&token=" + request.getToken() + "&isFsa=" + request.getIsFsa()).getBytes("UTF-8"));
    }

    private static void post(byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(faultLoggingUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status of 300 or more, redirects included, counts as refused, so callers see an
            // IOException.
            if (connection.getResponseCode() >= 300) {
                throw new IOException("Fault log refused: " + connection.getResponseCode());
            }
        } finally {
            // The finally block disconnects both on success and on every failure.
            connection.disconnect();
        }
    }
}
