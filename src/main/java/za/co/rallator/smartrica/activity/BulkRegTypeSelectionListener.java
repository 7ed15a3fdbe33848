package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class BulkRegTypeSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

    final RicaBulkRegistrationActivity activity;

    BulkRegTypeSelectionListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stored statically so the activity and the other listeners share the current ID type.
        // The activity is then told of the change.
        RicaBulkRegistrationActivity.selectedIdType = (Balance)adapterView.getItemAtPosition(i);
        activity.setUpIdentityFields(RicaBulkRegistrationActivity.selectedIdType);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
