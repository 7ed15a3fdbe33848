/*
 * Texts the device owner's stored password off the UI thread. It shows a blocking progress dialog
 * while it runs and an alert afterwards if sending did not succeed. It reads
 * LoginActivity.sentPassword, which PinEntryListener sets before calling execute, and reports its
 * result through the static passwordSent flag.
 */
package za.co.rallator.smartrica.activity.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import za.co.rallator.smartrica.client.OtpApi;
import za.co.rallator.smartrica.util.MsisdnUtils;

final class PasswordSendTask extends AsyncTask{
	
	final LoginActivity activity;

	PasswordSendTask(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected final void onPreExecute(){
    	// The dialog cannot be cancelled and is stored on the activity so onPostExecute can
    	// dismiss it.
    	activity.progressDialog = ProgressDialog.show(activity.context, "", "Sending Password. Please wait...", false, false);  		           
    	activity.progressDialog.show();

	}
    
    private final Void sendPasswordSms(){
		try {
			// Waits five seconds before sending; an interrupt during the wait skips the send
			// entirely.
			Thread.sleep(5000);
			// No send is attempted without a network, and any exception from the OTP call is only
			// logged.
			if(activity.app.isNetworkAvailable()){
					try{
						LoginActivity.passwordSent = OtpApi.getInstance(activity.app).sendOtp(MsisdnUtils.toInternationalFormat(activity.app.getDeviceKey()), "Your Acme App password is: "+LoginActivity.sentPassword);
					}catch(Exception connectException){
		            	Log.d(LoginActivity.logTag, String.valueOf(connectException.getMessage()));			            			            	
					}				
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
    	return null;
    }
    
    @Override
      protected final  Object doInBackground(Object[] params) {
    	return sendPasswordSms();
    	
    }
    
   @Override
    protected final void onPostExecute(Object result) {			
		// The dialog is dismissed before the flag is checked, so the alert appears without the
		// progress dialog behind it.
		activity.progressDialog.dismiss();
    	if(LoginActivity.passwordSent == false){
    		activity.showAlert("Password could not be sent at this time. "
    				+ "Please check your mobile data or wifi settings and then retry.");
    	}   	
     }  
    
    
}
