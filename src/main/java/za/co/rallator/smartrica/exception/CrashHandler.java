/*
 * Uncaught-exception handler that writes each stack trace to a .stacktrace file under
 * LedgerConfig.stacktracePath, logs it, then passes the exception to the handler it wrapped.
 * HandlerInstaller installs it as the default handler, and StacktraceFilter matches the files it
 * writes.
 */
package za.co.rallator.smartrica.exception;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

import za.co.rallator.smartrica.config.LedgerConfig;

public final class CrashHandler implements Thread.UncaughtExceptionHandler  {

    private Thread.UncaughtExceptionHandler defaultHandler;
    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler)
    {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stacktrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stacktrace));


        try {
            // The file name is filePrefix-N.stacktrace with N from 0 to 99998, so two crashes that
            // draw the same N write to one file.
            int random = new Random().nextInt(99999);
            String timestamp = LedgerConfig.filePrefix + "-" + Integer.toString(random);
            Log.d("UNHANDLED_EXCEPTION", "Writing unhandled exception to: " + LedgerConfig.stacktracePath + "/" + timestamp + ".stacktrace");
            BufferedWriter bfw = new BufferedWriter(new FileWriter(LedgerConfig.stacktracePath + "/" + timestamp + ".stacktrace"));
            bfw.write(LedgerConfig.headerLine + "\n");
            bfw.write(LedgerConfig.detailLine + "\n");
            bfw.write(stacktrace.toString());
            bfw.flush();
            bfw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("UNHANDLED_EXCEPTION", stacktrace.toString());

        // Delegating last lets the previous default handler carry out its usual handling after the
        // file is written.
        defaultHandler.uncaughtException(thread, exception);
    }
}
