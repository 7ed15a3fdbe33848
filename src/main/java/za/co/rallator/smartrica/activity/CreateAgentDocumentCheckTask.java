/*
 * Checks, after a five-second pause, which documents the server holds for the agent request just
 * submitted, then routes the user. doInBackground finds the local transaction through
 * SmartRicaApplication.agentResult's request id. It stores the server's answer in the static
 * CreateAgentActivity.documentStatus and in the repository, and copies the three received flags
 * onto that transaction. onPreExecute clears documentStatus and opens a progress dialog that
 * onPostExecute dismisses before reading documentStatus. A ready result opens the detail screen, a
 * not-ready result shows the upload prompt, and null opens the detail screen with a connection
 * warning.
 */
package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.client.RicaService;

final class CreateAgentDocumentCheckTask extends AsyncTask<Void, Void, Void> {

	final CreateAgentActivity activity;

    CreateAgentDocumentCheckTask(CreateAgentActivity activity) {
        this.activity = activity;
    }

    @Override
	protected Void doInBackground(Void... params) {
		try {
			// The pause runs before the network check; an interrupt skips the whole check and
			// leaves documentStatus null.
			Thread.sleep(5000);
	        RicaService service;
	    	if (activity.app.isNetworkAvailable()) {
	    		try {
	    			service = RicaService.getInstance(activity.app);
	    			// The agentResult request id is the local transaction id set by CreateAgentSubmitTask.
	    			RechargeTransaction subscriber = activity.documentRepository.findById(Long.valueOf(SmartRicaApplication.agentResult.getRequestId()));
	    			// If checkDocuments throws, this blank RechargeState stays in documentStatus,
	    			// so onPostExecute takes the non-null branch and asks it checkReady.
	    			CreateAgentActivity.documentStatus = new RechargeState();
	    			CreateAgentActivity.documentStatus = service.checkDocuments(SmartRicaApplication.agentResult.getRequestId(),subscriber.getIdentity().getIdNumber().toString());
		    		activity.documentRepository.updateDocuments(CreateAgentActivity.documentStatus);
		    		subscriber.setIdReceived(CreateAgentActivity.documentStatus.isIdReceived());
		    		subscriber.setIdFaceReceived(CreateAgentActivity.documentStatus.isIdFaceReceived());
		    		subscriber.setPoaReceived(CreateAgentActivity.documentStatus.isPoaReceived());
			    	Log.d(CreateAgentActivity.TAG, CreateAgentActivity.documentStatus.getResponse().getMessage().toString());
	    		} catch (Exception e) {
		    		Log.d(CreateAgentActivity.TAG, String.valueOf(e.getMessage()));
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
    	// Null here means doInBackground never assigned documentStatus: the network was
    	// unavailable or the sleep was interrupted.
    	if (CreateAgentActivity.documentStatus != null) {
	    	if (CreateAgentActivity.documentStatus.checkReady()) {
	    		activity.showToast("Documents already received for this identity number");
	    		Intent intent = new Intent(activity.getApplicationContext(),IndividualTransactionActivity.class);
	            // The request id from the server's result is parsed with Long.valueOf, which
	            // throws NumberFormatException if it is not numeric.
	            intent.putExtra("RicaTransaction",Long.valueOf(CreateAgentActivity.documentStatus.getRequestId()));
	            intent.putExtra("FROM",CreateAgentActivity.class.getName());
	    		activity.startActivity(intent);
	    	} else {
	    		// The prompt takes CreateAgentActivity.agentResult, which CreateAgentSubmitTask
	    		// copies into SmartRicaApplication.agentResult before starting this task, so both
	    		// refer to the same object.
	    		CreateAgentActivity.showUploadDocumentsPrompt(activity, CreateAgentActivity.agentResult);
	    	}
		} else {
			activity.showToast("Could not check document upload"+"\n"+ "Please check your mobile data or wifi settings and then retry.");
    		Intent intent = new Intent(activity.getApplicationContext(),IndividualTransactionActivity.class);
            // With no document result, the detail screen is opened using the request id held in
            // SmartRicaApplication.agentResult.
            intent.putExtra("RicaTransaction",Long.valueOf(SmartRicaApplication.agentResult.getRequestId()));
            intent.putExtra("FROM",CreateAgentActivity.class.getName());
    		activity.startActivity(intent);
		}
    }

    @Override
    protected void onPreExecute() {
    	CreateAgentActivity.documentStatus = null;
    	activity.progressDialog = ProgressDialog.show(activity.context, "", "Checking Document Upload status\nPlease wait...", false, false);
		activity.progressDialog.show();
    }

}
