/*
 * Installs fault logging and waits for its installer threads. It then checks that a logged
 * exception becomes a stack-trace file in the files directory and that a new HandlerInstaller run
 * sends and deletes that file. The checks depend on the installer threads having finished, so each
 * is joined for up to 20 seconds.
 */
package za.co.rallator.smartrica.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;

/** Unhandled exceptions are written to files and sent to the fault log on the next start. */
@RunWith(RobolectricTestRunner.class)
public class FaultLoggingTest {

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void stackTracesAreWrittenThenSentAndRemoved() throws Exception {
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        ServiceHelper.setupFaultLogging(app, app.getFaultLoggingLocation());
        // Every live HandlerInstaller is joined so the default handler is in place before the
        // assertion.
        for (Thread installer : Thread.getAllStackTraces().keySet()) {
            if (installer instanceof HandlerInstaller) {
                installer.join(20000);
            }
        }
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        SmartRicaApplication.logException(new IllegalStateException("lost connection"));
        // StacktraceFilter picks out trace files, and exactly one holds the logged message.
        File[] traces = app.getFilesDir().listFiles(new StacktraceFilter());
        assertEquals(1, traces.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(traces[0].toPath())).contains("lost connection"));

        // A second installer run finds the pending trace. After it ends, no trace file remains.
        Thread sender = new HandlerInstaller();
        sender.start();
        sender.join(20000);
        assertEquals(0, app.getFilesDir().listFiles(new StacktraceFilter()).length);
    }
}
