/*
 * Background loop for RicaSubmitTransactionService that submits captured or resubmitted
 * transactions to the remote service. Every pollIntervalMs (500 ms by default) it queries the
 * repository. Only when the application reports a network does it send each transaction in turn:
 * it stores SUBMITTED, sends an agent or RICA request, turns the response into
 * SUBMITTED_SUCCESSFUL or SUBMITTED_ERROR, stores that, and announces each step with broadcasts.
 * Any exception ends the current pass and is logged, and one poll interval of sleep follows before
 * the next query.
 */
package za.co.rallator.smartrica.service;

import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;

import za.co.rallator.smartrica.client.RicaService;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

final class SubmitThread extends Thread {
    final RicaSubmitTransactionService service;

    public SubmitThread(RicaSubmitTransactionService service) {
        super(RicaSubmitTransactionService.logTag);
        this.service = service;
    }

    /**
     * Announces a status change for one transaction id; passing the permission to sendBroadcast
     * limits delivery to receivers that hold SEND_STATUS_NOTIFICATIONS.
     */
    private void broadcastStatus(long id) {
        Intent intent = new Intent("za.co.rallator.smartrica.NEW_STATUS");
        intent.putExtra("RicaTransactionId", id);
        service.sendBroadcast(intent, "za.co.rallator.smartrica.SEND_STATUS_NOTIFICATIONS");
    }

    @Override
    public final void run() {
        // Run continuously in the background until the service stops
        while (service.running) {
            try {
                // The query runs on every pass, even offline; its result is used only when the
                // network check below passes.
                List<RechargeTransaction> rechargeTransactions = service.transactionStore.findCapturedOrResubmitted();
                if (service.application.isNetworkAvailable()) {
                    if (!rechargeTransactions.isEmpty()) {
                        for (RechargeTransaction rechargeTransaction : rechargeTransactions) {
                            Log.d(RicaSubmitTransactionService.logTag, "Rica Transaction submit " + rechargeTransaction.getSimIdentifierType() + " " +
                                    rechargeTransaction.getIdentity().getIdNumber());
                            // SUBMITTED is stored and broadcast before the network call, so
                            // listeners see the transaction as in progress while the request is
                            // out.
                            rechargeTransaction.setStatus(RicaTransactionStatus.SUBMITTED);
                            service.transactionStore.updateQueryStatus(rechargeTransaction);
                            broadcastStatus(rechargeTransaction.getId());
                            Session session = new Session();
                            String requestId = service.application.fetchUuid();
                            String imei = service.application.getUuid();
                            RicaService crmService = RicaService.getInstance(service.application);
                            // The registration type is compared as a registration-type code:
                            // CreateAgent goes to the agent request, and anything else is sent as
                            // a RICA record.
                            if (rechargeTransaction.getRegistrationType()==RegistrationType.CreateAgent.getCode()){
                                session = crmService.sendAgentRequest(rechargeTransaction,requestId, imei);
                            }else{
                                // sendAgentRequest takes the transaction itself, while
                                // sendRicaRequest takes the repository's record form plus the id
                                // as a decimal string.
                                session = crmService.sendRicaRequest(RicaTransactionRepository.toRecord(rechargeTransaction), Long.toString(rechargeTransaction.getId()), requestId, imei);
                            }
                            // A response code of 0 means success. Otherwise the message carries the
                            // detail that goes into the error message.
                            if (session.getResponseCode()==0){
                                session.setStatus(RicaTransactionStatus.SUBMITTED_SUCCESSFUL);
                                Log.d(RicaSubmitTransactionService.logTag, " " + session.getStatus().toString());
                            }else{
                                Log.d(RicaSubmitTransactionService.logTag, "Got unsuccessful response " + session.getMessage());
                                session.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
                            }

                            String result,registrationType;
                            // For example, code 0 gives "Request to X was SUCCESSFUL", and a
                            // non-zero code with message m gives "Request to X was UNSUCCESSFUL -
                            // m", where X is the name RegistrationType.nameOf returns.
                            result = session.getResponseCode()==0? "SUCCESSFUL" : "UNSUCCESSFUL - " + session.getMessage();
                            registrationType = RegistrationType.nameOf(rechargeTransaction.getRegistrationType());
                            String message = "Request to "+registrationType+" was "+result;
                            Log.i(RicaSubmitTransactionService.logTag, "CreateToastFrom Transaction Response "+message);

                            Intent gcmintent = new Intent("za.co.rallator.smartrica.TRANSACTION_RESPONSE");
                            gcmintent.putExtra("Message", message);
                            // This response broadcast has no receiver permission, unlike the
                            // status broadcasts.
                            service.sendBroadcast(gcmintent);


                            // The final status and response are stored from the session, and the
                            // change is then broadcast a second time.
                            service.transactionStore.updateStatus(rechargeTransaction.getId(), session);
                            broadcastStatus(rechargeTransaction.getId());
                            // A positive bulk transaction id is broadcast.
                            if (rechargeTransaction.getBulkTransactionId()>0){
                                long bulkTransactionId = rechargeTransaction.getBulkTransactionId();
                                Intent intentUpdate = new Intent("za.co.rallator.smartrica.NEW_BULK_STATUS");
                                intentUpdate.putExtra("BulkRicaTransactionId", bulkTransactionId);
                                // Uses the same receiver permission as the per-transaction status
                                // broadcast.
                                service.sendBroadcast(intentUpdate, "za.co.rallator.smartrica.SEND_STATUS_NOTIFICATIONS");
                            }
                        }
                    }
                }

                // The poll sleep runs after every pass, whether or not anything was sent.
                TimeUnit.MILLISECONDS.sleep(service.pollIntervalMs);
            } catch (Exception ex) {
                // An exception from one transaction skips the rest of the list for this pass; the
                // others are retried only if the next query returns them.
                Log.d(RicaSubmitTransactionService.logTag, "Error in running Rica Transaction submission service", ex);
                // try to sleep
                try {
                    // After onDestroy clears running and interrupts, this sleep is skipped and the
                    // loop ends.
                    if (service.running) {
                        TimeUnit.MILLISECONDS.sleep(service.pollIntervalMs);
                    }
                } catch (Exception eex) {
                    Log.d(RicaSubmitTransactionService.logTag, "Interrupt error while Rica Transaction submission is sleeping",  eex);
                }
            }
        }
    }
}
