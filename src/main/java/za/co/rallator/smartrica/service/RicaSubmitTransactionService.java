/*
 * Android service that owns a SubmitThread: onCreate builds it and takes the repository from the
 * application, onStartCommand starts it once, and onDestroy stops it; the thread reads running,
 * pollIntervalMs, transactionStore and application from here.
 */
package za.co.rallator.smartrica.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;

public class RicaSubmitTransactionService
        extends Service{

	static final String logTag = RicaSubmitTransactionService.class.getSimpleName();
	
	private SubmitThread submitThread;
	int pollIntervalMs = 500;
	boolean running = false;
	RicaTransactionRepository transactionStore;
	SmartRicaApplication application;
	
    
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		submitThread = new SubmitThread(this);
		application = (SmartRicaApplication) getApplication();
        transactionStore = application.getConfigStore();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the interrupt so the thread, woken from its sleep, sees the flag and
        // leaves its loop.
        running = false;
        submitThread.interrupt();
        submitThread = null;
        application.setOffline(false);
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // The guard stops a second start() on the same Thread, which throws
        // IllegalThreadStateException; START_STICKY asks the system to recreate the service after
        // a kill.
        if (!running) {
            running = true;
            submitThread.start();
            application.setOffline(true);
        } 
		return START_STICKY;
	}
}
