/*
 * Button handler that opens RicaRegistrationActivity from the dashboard, building the intent with
 * the application context.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;

final class DashboardRicaRegistrationListener implements View.OnClickListener {

	final DashboardActivity activity;

	DashboardRicaRegistrationListener(DashboardActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),RicaRegistrationActivity.class);
		activity.startActivity(intent);
	}

}
