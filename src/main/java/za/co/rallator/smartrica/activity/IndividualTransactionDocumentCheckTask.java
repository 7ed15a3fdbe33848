/*
 * Re-checks the document upload state of the transaction shown by IndividualTransactionActivity,
 * then either repaints the screen or warns about outstanding documents. It works through static
 * fields of that activity: it reads transactionIdText and transaction and writes documentState.
 * onPreExecute clears documentState and opens a non-cancelable progress dialog. doInBackground
 * waits five seconds and queries only when the network is available, saving the result and copying
 * the received flags onto transaction. onPostExecute dismisses the dialog and chooses the outcome.
 */
package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.client.RicaService;

final class IndividualTransactionDocumentCheckTask extends AsyncTask<Void, Void, Void> {

	final IndividualTransactionActivity activity;

	IndividualTransactionDocumentCheckTask(IndividualTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(5000);
	        RicaService service;
	    	if (activity.app.isNetworkAvailable()) {
	    		try {
	    			service = RicaService.getInstance(activity.app);
	    			// If checkDocuments throws, this blank RechargeState remains in documentState,
	    			// so onPostExecute still reads its flags.
	    			IndividualTransactionActivity.documentState = new RechargeState();
	    			IndividualTransactionActivity.documentState = service.checkDocuments(IndividualTransactionActivity.transactionIdText,IndividualTransactionActivity.transaction.getIdentity().getIdNumber().toString());
		    		activity.transactionRepository.updateDocuments(IndividualTransactionActivity.documentState);
	    			IndividualTransactionActivity.transaction.setIdReceived(IndividualTransactionActivity.documentState.isIdReceived());
	    			IndividualTransactionActivity.transaction.setIdFaceReceived(IndividualTransactionActivity.documentState.isIdFaceReceived());
	    			IndividualTransactionActivity.transaction.setPoaReceived(IndividualTransactionActivity.documentState.isPoaReceived());
			    	Log.d(IndividualTransactionActivity.logTag, IndividualTransactionActivity.documentState.getResponse().getMessage().toString());
	    		} catch (Exception e) {
		    		Log.d(IndividualTransactionActivity.logTag, String.valueOf(e.getMessage()));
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
    	// A null state, from no network or an interrupted sleep, only closes the dialog and shows
    	// no message.
    	if (IndividualTransactionActivity.documentState != null) {
	    	// All three flags must be true to repaint; a single false flag, for example only
	    	// isPoaReceived false, shows the outstanding-documents alert instead.
	    	if (IndividualTransactionActivity.documentState.isIdReceived() && IndividualTransactionActivity.documentState.isIdFaceReceived() && IndividualTransactionActivity.documentState.isPoaReceived()) {
	    		activity.populateView();
	    	} else {
	    		IndividualTransactionActivity.showOutstandingDocsAlert(activity);
	    	}
    	}
    }

    @Override
    protected void onPreExecute() {
    	IndividualTransactionActivity.documentState = null;
    	activity.progressDialog = ProgressDialog.show(activity.context, "", "Checking Document Upload status\nPlease wait...", false, false);
		activity.progressDialog.show();
    }

}
