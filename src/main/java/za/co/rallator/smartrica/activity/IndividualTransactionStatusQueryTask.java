/*
 * Runs the server status query behind a non-cancelable progress dialog, using the activity's
 * failureMessage string as the result flag between phases. onPreExecute sets failureMessage to
 * empty, and each branch in doInBackground that runs assigns it a text. onPostExecute shows a
 * connection error while it is still empty and calls populateView otherwise. The new status is
 * written onto the static IndividualTransactionActivity.transaction before it is saved.
 */
package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Ticket;
import za.co.rallator.smartrica.client.RicaQueryApi;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.service.rest.RicaClientException;
import za.co.rallator.smartrica.status.ReferenceStatus;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

/**
 * Queries the server status by reference, maps it onto RicaTransactionStatus and stores it through
 * updateQueryStatus.
 */
final class IndividualTransactionStatusQueryTask extends AsyncTask<Void, Void, Void> {

	final IndividualTransactionActivity activity;

	IndividualTransactionStatusQueryTask(IndividualTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The pause comes before the network check; an interrupt or an unavailable network
			// leaves failureMessage empty.
			Thread.sleep(5000);
	        if (activity.app.isNetworkAvailable()) {
	    		try {
		    		RicaTransactionRepository transactionRepository = activity.app.getConfigStore();
		    		// The row is looked up by the static reference number and this activity's id.
		    		// Only its getRicaReference value is used, as the query key.
		    		RechargeTransaction transaction = transactionRepository.findByReferenceAndId(IndividualTransactionActivity.ricaReferenceNo,activity.transactionId.longValue());
		    		RicaQueryApi queryApi = RicaQueryApi.getInstance(activity.app);
		    		Ticket ticket = queryApi.queryByReference(transaction.getRicaReference());
					activity.failureMessage = "Status successfully queried - "+ticket.getTitle();
					Log.d(IndividualTransactionActivity.logTag, activity.failureMessage+" for "+IndividualTransactionActivity.ricaReferenceNo);
					int statusCode = ReferenceStatus.codeForLabel(ticket.getTitle());
					// The code from the ticket title is mapped as follows: 1 or 2 gives
					// SUBMITTED_PENDING, 3 PERFORM_SUCCESS, 4 and 7 PERFORM_FAILURE, 5 CANCELLED,
					// 6 SUBMITTED_ERROR, 8 CAPTURED, and any other value, such as 0 or 9, UNKNOWN.
					IndividualTransactionActivity.transaction.setStatus((statusCode == 1 || statusCode == 2)?RicaTransactionStatus.SUBMITTED_PENDING:((statusCode == 3)?RicaTransactionStatus.PERFORM_SUCCESS:((statusCode == 4)?RicaTransactionStatus.PERFORM_FAILURE:((statusCode == 5)?RicaTransactionStatus.CANCELLED:((statusCode == 6)?RicaTransactionStatus.SUBMITTED_ERROR:((statusCode == 7)?RicaTransactionStatus.PERFORM_FAILURE:((statusCode == 8)?RicaTransactionStatus.CAPTURED:RicaTransactionStatus.UNKNOWN)))))));
					IndividualTransactionActivity.transaction.setStatusMessage(activity.failureMessage);
		    		// The update goes through the config store repository obtained above, while
		    		// the not-found branch below saves through activity.transactionRepository.
		    		transactionRepository.updateQueryStatus(IndividualTransactionActivity.transaction);
				} catch (RicaClientException e) {
					Log.e(IndividualTransactionActivity.logTag, "This transaction was not found on server!");
					activity.failureMessage = "This transaction was not found on server!";
					// Let us correct the status
					if (IndividualTransactionActivity.transaction.getStatus().equals(RicaTransactionStatus.SUBMITTED)) {
						IndividualTransactionActivity.transaction.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
						IndividualTransactionActivity.transaction.setStatusMessage("Network Error");
						activity.transactionRepository.updateQueryStatus(IndividualTransactionActivity.transaction);
					}
				} catch (Exception e) {
					Log.e(IndividualTransactionActivity.logTag, "Could not retrieve and interpret transaction status "+e.getMessage());
					// Setting a message here makes onPostExecute repaint the screen rather than
					// show the connection error.
					activity.failureMessage = "Error retrieving transaction status. Please try again";
				}
	    	}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

    @Override
    protected void onPostExecute(Void result) {
    	activity.progressDialog.dismiss();
    	// Empty means no branch of doInBackground assigned a message, so the query never ran.
    	if (activity.failureMessage.equalsIgnoreCase("")) {
    		activity.errorMessageView = (TextView) activity.findViewById(R.id.transactionErrorMessage);
    		activity.errorMessageView.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
    	} else {
    		activity.populateView();
    	}
    }

    @Override
    protected void onPreExecute() {
    	activity.failureMessage = "";
    	activity.progressDialog = ProgressDialog.show(activity.context, "", "Retrieving updated RICA transaction status from server. Please wait...", false, false);
		activity.progressDialog.show();
    }

}
