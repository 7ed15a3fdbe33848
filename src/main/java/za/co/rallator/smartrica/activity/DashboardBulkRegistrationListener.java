/*
 * Button handler that opens RicaBulkRegistrationActivity from the dashboard, building the intent
 * with the application context.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;

final class DashboardBulkRegistrationListener implements View.OnClickListener {

	final DashboardActivity activity;

	DashboardBulkRegistrationListener(DashboardActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),RicaBulkRegistrationActivity.class);
		activity.startActivity(intent);
	}

}
