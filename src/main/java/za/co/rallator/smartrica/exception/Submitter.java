/*
 * Runnable that passes its RequestData to ServiceHelper.submit when run and logs on completion;
 * exceptions are printed, not rethrown, so the running thread carries on.
 */
package za.co.rallator.smartrica.exception;

import android.util.Log;

public class Submitter implements Runnable {
    private RequestData request = null;
    public static String TAG = "i";

    public Submitter(RequestData request){
        this.request = request;
    }

    @Override
    public void run() {
        try {
             ServiceHelper.submit(this.request);
             Log.d(TAG, "Finished submitter ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
