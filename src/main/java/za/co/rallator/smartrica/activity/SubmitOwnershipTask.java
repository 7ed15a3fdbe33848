package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.client.RicaService;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

/**
 * Runs the change of ownership request off the UI thread. A null ownershipResult at the end means the
 * request was never attempted.
 */
final class SubmitOwnershipTask extends AsyncTask {
    SubmitOwnershipTask(ChangeOfOwnershipActivity changeOfOwnershipActivity) {
        this.activity = changeOfOwnershipActivity;
    }

    /**
     * Waits 5 seconds first. With no network, ownershipResult stays null from onPreExecute. After the
     * network check an empty Session is set first; if the call throws, it is set back to null.
     */
    private Void submitRequest() {
        try {
            Thread.sleep(5000L);
            if (this.activity.app.isNetworkAvailable()) {
                try {
                    ChangeOfOwnershipActivity.ownershipResult = new Session();
                    String udid = this.activity.app.fetchUuid();
                    String tokenId = this.activity.app.getUuid();
                    RicaService ricaService = RicaService.getInstance(this.activity.app);
                    RechargeTransaction rechargeTransaction = this.activity.app.getSubscriber();
                    // The transaction is stored as SUBMITTED and cleared from the app before the
                    // service call, so it stays SUBMITTED if the call throws.
                    rechargeTransaction.setStatus(RicaTransactionStatus.SUBMITTED);
                    this.activity.dataStore.updateQueryStatus(rechargeTransaction);
                    this.activity.app.subscriber = null;
                    ChangeOfOwnershipActivity.ownershipResult = ricaService.sendChangeOwnership(RicaTransactionRepository.toRecord(rechargeTransaction), Long.toString(rechargeTransaction.getId()), udid, tokenId);
                    // A response code of 0 in the response counts as success. Any other value is
                    // recorded as SUBMITTED_ERROR.
                    if (ChangeOfOwnershipActivity.ownershipResult.getResponseCode() == 0) {
                        ChangeOfOwnershipActivity.ownershipResult.setStatus(RicaTransactionStatus.PERFORM_SUCCESS);
                        Log.d(ChangeOfOwnershipActivity.TAG, " " + ChangeOfOwnershipActivity.ownershipResult.getStatus().toString());
                    } else {
                        Log.d(ChangeOfOwnershipActivity.TAG, "Got unsuccessful response " + ChangeOfOwnershipActivity.ownershipResult.getMessage());
                        ChangeOfOwnershipActivity.ownershipResult.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
                    }
                    // The final status is written under the same transaction id that was sent to
                    // the service.
                    this.activity.dataStore.updateStatus(rechargeTransaction.getId(), ChangeOfOwnershipActivity.ownershipResult);
                } catch (Exception exception) {
                    Log.d(ChangeOfOwnershipActivity.TAG, String.valueOf(exception.getMessage()));
                    // a failed submission shows the retry message
                    ChangeOfOwnershipActivity.ownershipResult = null;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return submitRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Shows the result screen for any non-null ownershipResult, including an error status. Only a
        // skipped or failed attempt shows the network message and the Retry label.
        this.activity.progressDialog.dismiss();
        this.activity.registrationLayout.setEnabled(true);
        this.activity.registerButton = (Button) this.activity.findViewById(R.id.ricaRegisterButton);
        if (ChangeOfOwnershipActivity.ownershipResult != null) {
            this.activity.registerButton.setText("Change Ownership");
            this.activity.showStatus();
            return;
        }
        this.activity.addressCountry.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
        this.activity.addressCountry.setVisibility(View.VISIBLE);
        this.activity.registerButton.setText("Retry");
        this.activity.registerButton.requestFocus();
    }

    @Override
    protected final void onPreExecute() {
        // Cleared so a result from an earlier run cannot be shown for this one.
        ChangeOfOwnershipActivity.ownershipResult = null;
        // The last argument makes the dialog non-cancelable, so it stays up until onPostExecute
        // dismisses it.
        this.activity.progressDialog = ProgressDialog.show(this.activity.context, "", "Attempting Change of Ownership. Please wait...", false, false);
        this.activity.progressDialog.show();
    }

    final ChangeOfOwnershipActivity activity;
}
