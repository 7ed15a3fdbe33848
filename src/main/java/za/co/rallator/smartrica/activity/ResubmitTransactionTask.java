/*
 * Resends one stored RICA transaction and reports the outcome on IndividualTransactionActivity.
 * onPreExecute nulls the static resubmitResult and shows a progress dialog. doInBackground marks
 * the transaction SUBMITTED, picks a send call by the static transactionType and stores the
 * resulting status. onPostExecute either hands a qualifying agent result to
 * IndividualTransactionDocumentCheckTask or redraws the transaction status with an error. The
 * phases share state only through the activity's static resubmitResult, transaction and
 * transactionType fields.
 */
package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.util.HexColorParser;

final class ResubmitTransactionTask extends AsyncTask {

    final IndividualTransactionActivity activity;

    ResubmitTransactionTask(IndividualTransactionActivity individualtransactionactivity) {
        activity = individualtransactionactivity;
    }

    /**
     * Returns null in every path; the outcome is carried by the static resubmitResult.
     */
    private Void submitTransaction() {
        try
        {
            // A five-second wait comes first. An interrupt skips the whole resubmission, so
            // resubmitResult stays null from onPreExecute.
            Thread.sleep(5000L);
            // With no network nothing is sent and resubmitResult stays null, which onPostExecute
            // reports as a connectivity error.
            if (activity.app.isNetworkAvailable())
            {
                // From here resubmitResult is non-null, unless sending below throws.
                za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult = new Session();
                // Both ids come from the application and are passed unchanged to whichever send
                // call the switch picks.
                String s = activity.app.fetchUuid();
                String s1 = activity.app.getUuid();
                za.co.rallator.smartrica.client.RicaService ricaService = za.co.rallator.smartrica.client.RicaService.getInstance(activity.app);
                za.co.rallator.smartrica.status.RicaTransactionStatus transactionstatus2 = RicaTransactionStatus.SUBMITTED;
                // The transaction is set to SUBMITTED and passed to updateQueryStatus before any
                // send, so it stays SUBMITTED if sending throws.
                za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction.setStatus(transactionstatus2);
                activity.transactionRepository.updateQueryStatus(za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction);
                try
                {
                    // Types 3, 5 and any unlisted value send nothing, so the empty Session created
                    // above is the one checked and stored below.
                    switch (za.co.rallator.smartrica.activity.IndividualTransactionActivity.transactionType)
                    {
                    case 3:
                    case 5:
                    default:
                        break;

                    case 1:
                        // The activity's transactionId, as a decimal string, is the request id: an
                        // id of 17 gives "17".
                        String s2 = Long.valueOf(activity.transactionId.longValue()).toString();
                        za.co.rallator.smartrica.model.Order order;
                        // With isRica2Me set, the summary form of the record is sent instead of
                        // the full record.
                        if (za.co.rallator.smartrica.activity.IndividualTransactionActivity.isRica2Me)
                        {
                            order = RicaTransactionRepository.toSummaryRecord(za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction);
                        } else
                        {
                            order = RicaTransactionRepository.toRecord(za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction);
                        }
                        za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult = ricaService.sendRicaRequest(order, s2, s, s1);
                        break;

                    case 2:
                        String s3 = Long.valueOf(activity.transactionId.longValue()).toString();
                        za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult = ricaService.sendRicaRequest(RicaTransactionRepository.toRecord(za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction), s3, s, s1);
                        break;

                    case 4:
                        // Type 4 sends the transaction object itself through sendAgentRequest,
                        // without a request id.
                        za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult = ricaService.sendAgentRequest(za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction, s, s1);
                        break;

                    case 6:
                        String s4 = Long.valueOf(activity.transactionId.longValue()).toString();
                        // Types 2 and 6 send the full record exactly as type 1 does when isRica2Me
                        // is false.
                        za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult = ricaService.sendRicaRequest(RicaTransactionRepository.toRecord(za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction), s4, s, s1);
                        break;
                    }
                    // A response code of 0 counts as success. Any other value marks the session
                    // SUBMITTED_ERROR.
                    if (za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult.getResponseCode() == 0L)
                    {
                        za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult.setStatus(RicaTransactionStatus.SUBMITTED_SUCCESSFUL);
                        Log.d(za.co.rallator.smartrica.activity.IndividualTransactionActivity.logTag, (new StringBuilder()).append(" ").append(za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult.getStatus().toString()).toString());
                    } else
                    {
                        Log.d(za.co.rallator.smartrica.activity.IndividualTransactionActivity.logTag, (new StringBuilder()).append("Got unsuccessful response ").append(za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult.getMessage()).toString());
                        za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
                    }
                    // Both outcomes are stored, keyed by the activity's transactionId rather than
                    // by the transaction object.
                    activity.transactionRepository.updateStatus(activity.transactionId.longValue(), za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult);
                }
                catch (Exception exception)
                {
                    // A failure while sending or storing clears resubmitResult, so onPostExecute shows the
                    // connectivity message.
                    Log.d(za.co.rallator.smartrica.activity.IndividualTransactionActivity.logTag, String.valueOf(exception.getMessage()));
                    za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult = null;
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
    protected final Object doInBackground(Object aobj[])
    {
        return submitTransaction();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // Dismissed before branching, so the dialog closes whatever the result.
        activity.progressDialog.dismiss();
        // A non-null result that fails the agent test below leaves the screen as it was, apart
        // from the closed dialog.
        if (za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult != null)
        {
            // Only a session with a positive agent id and the label "Perform success" (any
            // case) goes on to the document check. It is published on SmartRicaApplication.agentResult
            // first.
            if (za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult.getAgentId() > 0 && za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult.getStatus().getLabel().toString().equalsIgnoreCase("Perform success"))
            {
                SmartRicaApplication.agentResult = za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult;
                (new IndividualTransactionDocumentCheckTask(activity)).execute(new Void[0]);
            }
        } else
        {
            // A null resubmitResult means nothing was sent or the sending failed. The transaction's
            // current status is shown with a connectivity message.
            String s = za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction.getStatus().getColor();
            // If the failure came after the transaction was marked SUBMITTED, that status is
            // shown; with no network, the status it already had is shown.
            String s1 = za.co.rallator.smartrica.activity.IndividualTransactionActivity.transaction.getStatus().getLabel();
            activity.transactionStatusView = (TextView)activity.findViewById(R.id.transactionStatus);
            activity.transactionStatusView.setText(s1);
            // The status colour string goes through HexColorParser before setTextColor uses it.
            activity.transactionStatusView.setTextColor(HexColorParser.parseHex(s));
            activity.errorMessageView = (TextView)activity.findViewById(R.id.transactionErrorMessage);
            activity.errorMessageView.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
        }
    }

    @Override
    protected final void onPreExecute()
    {
        // Cleared first, so a result from an earlier resubmission cannot be read as this run's
        // success.
        za.co.rallator.smartrica.activity.IndividualTransactionActivity.resubmitResult = null;
        // The final false makes the dialog non-cancelable, so it stays until onPostExecute
        // dismisses it.
        activity.progressDialog = ProgressDialog.show(activity.context, "", "Resubmitting request. Please wait...", false, false);
        activity.progressDialog.show();
    }
}
