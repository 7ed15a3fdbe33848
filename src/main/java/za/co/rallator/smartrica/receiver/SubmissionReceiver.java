package za.co.rallator.smartrica.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * A class showing the user when messages have been sent
 * 
 * 
 */

public class SubmissionReceiver extends BroadcastReceiver {

	/**
	 * The tag name for logging
	 */
	private String tag = SubmissionReceiver.class.getName();

	/**
	 * Shows the broadcast's "Message" string extra to the user as a long toast, after logging the
	 * action.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d(tag,intent.getAction());
        Toast toast = Toast.makeText(context, intent.getStringExtra("Message"), Toast.LENGTH_LONG);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
	}

}
