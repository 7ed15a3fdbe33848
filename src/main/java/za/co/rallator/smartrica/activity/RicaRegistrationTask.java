package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.client.RicaService;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

/**
 * Background task that submits the current transaction as a RICA request. It reports the outcome
 * to the activity only through the static registrationResult, not through its return value.
 */
final class RicaRegistrationTask extends AsyncTask
{

    @Override
    protected final Object doInBackground(Object[] params)
    {
        // The result is always null. onPostExecute decides success by looking at registrationResult
        // instead.
        return registerRica();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // The background step has finished by now, so the dialog opened in onPreExecute can close.
        activity.progressDialog.dismiss();
        activity.registerButton = (Button)activity.findViewById(R.id.ricaRegisterButton);
        // registrationResult is non-null when the device was connected and the submission did not fail.
        // It stays null after an interrupt, with no connection or after a failure.
        if (RicaToMeRegistrationActivity.registrationResult != null)
        {
            activity.registerButton.setText("Register");
            // Disabling the button after a result stops the same transaction from being submitted
            // again from this screen.
            activity.registerButton.setEnabled(false);
            activity.showRechargeResult();
            return;
        } else
        {
            activity.rechargeErrorView.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
            // 0 is View.VISIBLE.
            activity.rechargeErrorView.setVisibility(0);
            activity.registerButton.setText("Retry");
            activity.registerButton.requestFocus();
            return;
        }
    }

    @Override
    protected final void onPreExecute()
    {
        // Cleared first so a result left over from an earlier run cannot be mistaken for this one.
        RicaToMeRegistrationActivity.registrationResult = null;
        activity.progressDialog = ProgressDialog.show(activity.context, "", "Attempting Rica 2 Me Registration. Please wait...", false, false);
        activity.progressDialog.show();
    }

    private Void registerRica()
    {
        try
        {
            // Waits five seconds before checking connectivity. An interrupt skips the request and
            // leaves registrationResult null, which shows the retry prompt.
            Thread.sleep(5000L);
            if (activity.app.isNetworkAvailable())
            {
                try
                {
                    RicaToMeRegistrationActivity.registrationResult = new Session();
                    String udid = activity.app.fetchUuid();
                    String tokenId = activity.app.getUuid();
                    RicaService ricaService = RicaService.getInstance(activity.app);
                    RechargeTransaction rechargeTransaction = activity.app.getSubscriber();
                    // The transaction is marked SUBMITTED and stored before the network call, so
                    // the saved row already shows submitted if the call throws.
                    rechargeTransaction.setStatus(RicaTransactionStatus.SUBMITTED);
                    activity.sessionStore.updateQueryStatus(rechargeTransaction);
                    activity.app.getConfigStore();
                    RicaToMeRegistrationActivity.registrationResult = ricaService.sendRicaRequest(RicaTransactionRepository.toSummaryRecord(rechargeTransaction), Long.toString(rechargeTransaction.getId()), udid, tokenId);
                    // A response code of 0 counts as success. Any other value is stored as
                    // SUBMITTED_ERROR.
                    if (RicaToMeRegistrationActivity.registrationResult.getResponseCode() == 0L)
                    {
                        RicaToMeRegistrationActivity.registrationResult.setStatus(RicaTransactionStatus.PERFORM_SUCCESS);
                        Log.d(RicaToMeRegistrationActivity.logTag, " " + RicaToMeRegistrationActivity.registrationResult.getStatus().toString());
                    } else
                    {
                        Log.d(RicaToMeRegistrationActivity.logTag, (new StringBuilder("Got unsuccessful response ")).append(RicaToMeRegistrationActivity.registrationResult.getMessage()).toString());
                        RicaToMeRegistrationActivity.registrationResult.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
                    }
                    activity.sessionStore.updateStatus(rechargeTransaction.getId(), RicaToMeRegistrationActivity.registrationResult);
                }
                catch (Exception exception)
                {
                    // A failure clears registrationResult, so onPostExecute shows the retry prompt.
                    Log.d(RicaToMeRegistrationActivity.logTag, String.valueOf(exception.getMessage()));
                    RicaToMeRegistrationActivity.registrationResult = null;
                }
            }
        }
        catch (InterruptedException interruptedException)
        {
            interruptedException.printStackTrace();
        }
        return null;
    }

    final RicaToMeRegistrationActivity activity;

    RicaRegistrationTask(RicaToMeRegistrationActivity ricatomeregistrationactivity)
    {
        activity = ricatomeregistrationactivity;
    }
}
