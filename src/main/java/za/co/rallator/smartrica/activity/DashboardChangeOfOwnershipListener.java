/*
 * Button handler that opens ChangeOfOwnershipActivity from the dashboard, building the intent with
 * the application context.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;

final class DashboardChangeOfOwnershipListener implements View.OnClickListener {

	final DashboardActivity activity;

	DashboardChangeOfOwnershipListener(DashboardActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),ChangeOfOwnershipActivity.class);
		activity.startActivity(intent);
	}

}
