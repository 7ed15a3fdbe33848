/*
 * Android service that owns an ExpireThread: onCreate builds it and takes the repository from the
 * application as agentStore. onStartCommand starts it once and calls setActive(true), and
 * onDestroy stops it and calls setActive(false).
 */
package za.co.rallator.smartrica.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;

public class TransactionAgentCreateExpireService extends Service{

	static final String logTag = TransactionAgentCreateExpireService.class.getSimpleName();
	
	private ExpireThread expireThread;
	/**
	 * 300000 ms, five minutes between expiry passes.
	 */
	long intervalMs = 300000;
	boolean running = false;
	RicaTransactionRepository agentStore;
	private SmartRicaApplication application;
	
    
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		expireThread = new ExpireThread(this);
        application = (SmartRicaApplication) getApplication();
        agentStore = application.getConfigStore();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the interrupt so the sleeping thread wakes, sees the flag and exits.
        running = false;
        expireThread.interrupt();
        expireThread = null;
        application.setActive(false);
        Log.d(logTag, "onDestroyed");
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands fall through, since a Thread may only be started once.
        if (!running) {
            running = true;
            expireThread.start();
            application.setActive(true);
            Log.d(logTag, "onStarted");
        } 
		return START_STICKY;
	}

    
}
