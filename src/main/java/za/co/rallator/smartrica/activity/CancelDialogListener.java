/*
 * Dialog button handler that cancels the dialog it is attached to and takes no other action.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	private final ChangeOfOwnershipActivity activity;
	

	CancelDialogListener(ChangeOfOwnershipActivity addIndividualActivity) {
		this.activity = addIndividualActivity;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
