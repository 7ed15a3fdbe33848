/*
 * Android service that keeps reference lists (starter deals, countries, field agents, networks) in
 * the local ReferenceDataDao up to date. onCreate builds an UpdateThread, takes the store from the
 * application and sets up fault logging; onStartCommand starts the thread once and onDestroy stops
 * it. The thread reads running, intervalSeconds, listStore and application and calls the refresh
 * methods here. Each refresh method fetches one list from the application's ReferenceDataService
 * instance and saves it to the store.
 */
package za.co.rallator.smartrica.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Set;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.exception.ServiceHelper;
import za.co.rallator.smartrica.client.ReferenceDataService;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.exception.ServiceHelper;
import za.co.rallator.smartrica.model.Credentials;
import za.co.rallator.smartrica.model.Option;
import za.co.rallator.smartrica.model.ReferenceInfo;

public class RicaUpdateListsService
        extends Service{

	static final String logTag = RicaUpdateListsService.class.getSimpleName();
	
	private UpdateThread updateThread;
	/**
	 * 1800 seconds, so the update thread checks the lists every 30 minutes.
	 */
	long intervalSeconds = 1800;
	boolean running = false;
	ReferenceDataDao listStore;
	SmartRicaApplication application;
	
    /**
     * These static helpers take the application and store as arguments and need no service
     * instance; refreshFieldAgents and refreshNetworks save the same lists as refreshAgents and
     * refreshDealers.
     */
    public static void refreshCountries(SmartRicaApplication application, ReferenceDataDao store) {
        store.saveCountries(ReferenceDataService.getInstance(application).fetchCountries());
    }

    public static void refreshFieldAgents(SmartRicaApplication application, ReferenceDataDao store) {
        store.saveFieldMarketers(ReferenceDataService.getInstance(application).fetchFieldAgents());
    }

    public static void refreshNetworks(SmartRicaApplication application, ReferenceDataDao store) {
        store.saveNetworks(ReferenceDataService.getInstance(application).fetchProviders());
    }
    
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		updateThread = new UpdateThread(this);
		application = (SmartRicaApplication) getApplication();
        listStore = application.getLogStore();
        ServiceHelper.setupFaultLogging(this, application.getFaultLoggingLocation());
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the interrupt so the thread, woken from its sleep, leaves its loop.
        running = false;
        updateThread.interrupt();
        updateThread = null;
        application.setLoggedIn(false);
        Log.d(logTag, "onDestroyed");
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands fall through, because Thread.start may only be called once.
        if (!running) {
            running = true;
            updateThread.start();
            application.setLoggedIn(true);
            Log.d(logTag, "onStarted");
        } 
		return START_STICKY;
	}

    

    public final void refreshBrands() {
        ReferenceDataService crmService = ReferenceDataService.getInstance(this.application);
	    Set<Option> brands = crmService.fetchDeals();
        this.listStore.saveStarterDeals(brands);
    }

    public final void refreshAgents() {
        ReferenceDataService crmService = ReferenceDataService.getInstance(this.application);
        Set<Credentials> fieldAgents = crmService.fetchFieldAgents();
        this.listStore.saveFieldMarketers(fieldAgents);
    }

    public final void refreshDealers() {
        ReferenceDataService crmService = ReferenceDataService.getInstance(this.application);
        Set<ReferenceInfo> dealers = crmService.fetchProviders();
        this.listStore.saveNetworks(dealers);
    }

    /**
     * Stale means the server's field agent version differs, ignoring case, from the stored one; a
     * null stored version always counts as stale, since equalsIgnoreCase(null) is false.
     */
    public final boolean isListVersionStale() {
        ReferenceDataService crmService = ReferenceDataService.getInstance(this.application);
        String fieldAgentsVersion = crmService.fetchFieldAgentsVersion();
        return !fieldAgentsVersion.equalsIgnoreCase(listStore.getFieldMarketerVersion());
    }
}
