package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class BulkSubSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

    final BulkFirstSelectionListener parent;

    BulkSubSelectionListener(BulkFirstSelectionListener bulkfirstselectionlistener) {
        parent = bulkfirstselectionlistener;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Set on the ID-type spinner: stores the choice as selectedIdType and notifies the activity
        // the same way BulkRegTypeSelectionListener does.
        RicaBulkRegistrationActivity.selectedIdType = (Balance)adapterView.getItemAtPosition(i);
        parent.activity.setUpIdentityFields(RicaBulkRegistrationActivity.selectedIdType);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
