/*
 * Submits every subscriber held by the application as a RICA request on a background thread, then
 * routes the user. onPreExecute clears the static pendingRecords and shows a progress dialog.
 * doInBackground waits ten seconds, checks the network, marks each subscriber SUBMITTED, sends it
 * through RicaService and stores the resulting status. onPostExecute either opens the batch's
 * transaction screen or shows a retry prompt. The outcome passes between these phases only through
 * pendingRecords: non-null means the send loop finished.
 */
package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.model.Order;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

final class BulkRegistrationTask extends AsyncTask {

    final RicaBulkRegistrationActivity activity;

    BulkRegistrationTask(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    /**
     * Returns null in every path; results travel through the static pendingRecords and
     * activity.registrationResult instead.
     */
    private Void submitBulkRegistrations() {
        try
        {
            // An interrupt during this wait skips all sending, so pendingRecords stays null from
            // onPreExecute and onPostExecute shows the failure message.
            Thread.sleep(10000L);
            // With no network the loop never runs and pendingRecords stays null, which produces
            // the retry prompt.
            if (activity.app.isNetworkAvailable())
            {
                try
                {
                    // A fresh list signals that sending started. It becomes null again only if an
                    // exception escapes the loop.
                    RicaBulkRegistrationActivity.pendingRecords = new ArrayList();
                    // With an empty subscriber list nothing is sent, yet pendingRecords still ends
                    // non-null, so onPostExecute navigates as on success.
                    for (int i = 0; i < activity.app.getSubscribers().size(); i++)
                    {
                        activity.registrationResult = new Session();
                        String udid = activity.app.fetchUuid();
                        String tokenId = activity.app.getUuid();
                        za.co.rallator.smartrica.client.RicaService ricaService = za.co.rallator.smartrica.client.RicaService.getInstance(activity.app);
                        RechargeTransaction rechargeTransaction = activity.app.getSubscribers().get(i);
                        // The record is set to SUBMITTED and passed to updateQueryStatus before
                        // the request goes out, so a send that throws leaves it marked SUBMITTED.
                        rechargeTransaction.setStatus(RicaTransactionStatus.SUBMITTED);
                        activity.registrationService.updateQueryStatus(rechargeTransaction);
                        activity.app.getConfigStore();
                        Order order = RicaTransactionRepository.toRecord(rechargeTransaction);
                        // The record's numeric id, as a decimal string, is the request id: an id
                        // of 42 gives "42".
                        String requestId = Long.toString(rechargeTransaction.getId());
                        activity.registrationResult = ricaService.sendRicaRequest(order, requestId, udid, tokenId);
                        // A response code of 0 is stored as PERFORM_SUCCESS. Any other value is stored
                        // as SUBMITTED_ERROR.
                        if (activity.registrationResult.getResponseCode() == 0L)
                        {
                            activity.registrationResult.setStatus(RicaTransactionStatus.PERFORM_SUCCESS);
                            Log.d(RicaBulkRegistrationActivity.TAG, (new StringBuilder()).append(" ").append(activity.registrationResult.getStatus().toString()).toString());
                        } else
                        {
                            Log.d(RicaBulkRegistrationActivity.TAG, (new StringBuilder()).append("Got unsuccessful response ").append(activity.registrationResult.getMessage()).toString());
                            activity.registrationResult.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
                        }
                        // The outcome is written back against the subscriber's id whether the
                        // response was a success or an error.
                        activity.registrationService.updateStatus(rechargeTransaction.getId(), activity.registrationResult);
                    }

                    // This runs once, after the loop, so the list holds only the session from the
                    // last subscriber sent.
                    RicaBulkRegistrationActivity.pendingRecords.add(activity.registrationResult);
                }
                catch (Exception exception)
                {
                    // A failure in any send or status update nulls pendingRecords, so
                    // onPostExecute shows the connectivity message even if earlier subscribers
                    // were already sent.
                    Log.d(RicaBulkRegistrationActivity.TAG, String.valueOf(exception.getMessage()));
                    RicaBulkRegistrationActivity.pendingRecords = null;
                }
            }
        }
        catch (InterruptedException interruptedException)
        {
            interruptedException.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return submitBulkRegistrations();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        activity.progressDialog.dismiss();
        activity.registerButton = (Button)activity.findViewById(R.id.ricaRegisterButton);
        // Non-null means the loop completed. The next screen is opened for the static batchId, not
        // for the individual sessions.
        if (RicaBulkRegistrationActivity.pendingRecords != null)
        {
            Intent intent = new Intent(activity.context, za.co.rallator.smartrica.activity.IndividualBulkTransactionActivity.class);
            intent.putExtra("ricabulktransactionid", RicaBulkRegistrationActivity.batchId);
            activity.startActivity(intent);
        }
        else
        {
            activity.errorMessage.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
            activity.errorMessage.setVisibility(View.VISIBLE);
            // On failure the register button's text becomes Retry and it takes focus.
            activity.registerButton.setText("Retry");
            activity.registerButton.requestFocus();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        // Reset before the background work starts, so a list left over from an earlier run cannot
        // be read as this run's success.
        RicaBulkRegistrationActivity.pendingRecords = null;
        // The final false makes the dialog non-cancelable, so it stays until onPostExecute
        // dismisses it.
        activity.progressDialog = ProgressDialog.show(activity.context, "", "Attempting Bulk Rica Registration. Please wait...", false, false);
        activity.progressDialog.show();
        activity.registrationLayout.setEnabled(false);
    }
}
