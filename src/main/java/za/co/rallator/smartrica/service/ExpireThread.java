/*
 * Background loop for TransactionAgentCreateExpireService: while the service's running flag is
 * set, it asks the repository to mark overdue uploads and then expire them, sleeping intervalMs
 * between passes.
 */
package za.co.rallator.smartrica.service;

import android.util.Log;

final class ExpireThread extends Thread {
    final TransactionAgentCreateExpireService service;

    public ExpireThread(TransactionAgentCreateExpireService service) {
        super(TransactionAgentCreateExpireService.logTag);
        this.service = service;
    }

    @Override
    public final void run() {
        // Run continuously in the background until the service stops
        while (service.running) {
            try {
                service.agentStore.markUploadOverdue();
                service.agentStore.expireOverdueUploads();
                // Sleeps intervalMs, which the service sets to 300000 ms, or five minutes.
                Thread.sleep(service.intervalMs);
            } catch (Exception ex) {
                try {
                    // A failed pass is logged and waits one interval before retrying; once
                    // onDestroy has cleared running, this sleep is skipped and the loop ends.
                    Log.d(TransactionAgentCreateExpireService.logTag, "Error in running Transaction Agent Create Expire service", ex);
                    // try to sleep
                    if (service.running) {
                        Thread.sleep(service.intervalMs);
                    }
                } catch (Exception eex) {
                    Log.d(TransactionAgentCreateExpireService.logTag, "Interrupt error while Transaction Agent Create Expire is sleeping",  eex);
                }
            }
        }
    }
}
