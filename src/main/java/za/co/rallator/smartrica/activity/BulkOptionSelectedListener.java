/*
 * Copies the text of each spinner selection into the activity's ownerCountry; when nothing is
 * selected, the previous country remains. IdTypeCheckedChangeListener also writes this field after
 * it refills the country spinner.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class BulkOptionSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

    final RicaBulkRegistrationActivity activity;

    BulkOptionSelectedListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        activity.ownerCountry = adapterView.getSelectedItem().toString();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
