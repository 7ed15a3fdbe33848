/*
 * Background loop for RicaUpdateListsService. Every intervalSeconds, and only when the network is
 * available, it refreshes each reference list whose stored last-update key is older than today's
 * date key, and it refreshes field agents when their version is stale.
 */
package za.co.rallator.smartrica.service;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.client.ReferenceDataService;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.model.VoucherInfo;

final class UpdateThread extends Thread {

    final RicaUpdateListsService service;

    public UpdateThread(RicaUpdateListsService service) {
        super(RicaUpdateListsService.logTag);
        this.service = service;
    }

    @Override
    public final void run() {
        // Run continuously in the background until the service stops
        while (service.running) {
            Log.d(RicaUpdateListsService.logTag, "Running RicaService thread");
            try {
                if (service.application.isNetworkAvailable()) {
                    // A list is fetched only when today's key is greater than its stored
                    // last-update key; a list whose stored key already equals today's key is left
                    // alone.
                    int currentDateKey = ReferenceDataDao.todayDateKey();

                    if (currentDateKey > service.listStore.getLastStarterDealsUpdate()) {
                        service.refreshBrands();
                    }
                    if (currentDateKey > service.listStore.getLastCountriesUpdate()) {
                        ReferenceDataService crmService = ReferenceDataService.getInstance(service.application);
                        Set<VoucherInfo> countries = crmService.fetchCountries();
                        service.listStore.saveCountries(countries);
                    }
                    // Field agents use a version check against the server instead of the date key,
                    // so this call makes a network request on every online pass.
                    if (service.isListVersionStale()) {
                        service.refreshAgents();
                    }
                    if (currentDateKey > service.listStore.getLastNetworksUpdate()) {
                        service.refreshDealers();
                    }
                }
                else {
                    Log.d(RicaUpdateListsService.logTag,"Network not available for RicaService");
                }

                TimeUnit.SECONDS.sleep(service.intervalSeconds);
            } catch (Exception ex) {
                // A null exception message becomes empty text rather than "null" in the log; an
                // exception from any refresh skips the remaining ones until the next pass.
                String errorMessage = "";
                if (ex.getMessage() != null)
                    errorMessage = ex.getMessage().toString();
                Log.d(RicaUpdateListsService.logTag, "Error in running Rica Service " + errorMessage);
                SmartRicaApplication.logException(ex);
                try {
                    // Skipped once onDestroy has cleared running, so the loop ends right after the
                    // interrupt.
                    if (service.running) {
                        TimeUnit.SECONDS.sleep(service.intervalSeconds);
                    }
                } catch (Exception eex) {
                    Log.d(RicaUpdateListsService.logTag, "Error while sleeping in Rica Service");
                }
            }
        }
    }
}
