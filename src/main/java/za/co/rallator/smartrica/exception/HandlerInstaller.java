/*
 * Background thread that, when run, initialises ServiceHelper and then installs CrashHandler as
 * the process-wide default uncaught-exception handler, wrapping whichever default was set before.
 */
package za.co.rallator.smartrica.exception;

import android.util.Log;

final class HandlerInstaller extends Thread {

    @Override
    public final void run(){
        try {
            ServiceHelper.init();
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            if( defaultHandler != null ) {
                Log.d(ServiceHelper.TAG, "current handler class=" + defaultHandler.getClass().getName());
            }

            // Wrap the current default handler only once
            if( defaultHandler instanceof CrashHandler == false ) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
