/*
 * Button handler that opens CreateAgentActivity from the dashboard, building the intent with the
 * application context.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;

final class DashboardCreateAgentListener implements View.OnClickListener {

	final DashboardActivity activity;

	DashboardCreateAgentListener(DashboardActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),CreateAgentActivity.class);
		activity.startActivity(intent);
	}

}
