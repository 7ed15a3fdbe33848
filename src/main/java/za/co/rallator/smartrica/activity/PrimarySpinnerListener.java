/*
 * Rebuilds the dependent spinners when a network is chosen. It stores the network in the shared
 * static selectedNetwork, reloads the SIM identifier and ID type options into new adapters, and
 * attaches SecondarySpinnerListener and TertiarySpinnerListener. Both reach the activity through
 * this listener's activity field.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.adapter.ImageSpinnerAdapter;
import za.co.rallator.smartrica.model.Balance;

final class PrimarySpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final ChangeOfOwnershipActivity activity;	

	PrimarySpinnerListener(ChangeOfOwnershipActivity addIndividualActivity) {
		this.activity = addIndividualActivity;
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {		
		ChangeOfOwnershipActivity.selectedNetwork = (Balance) parent.getItemAtPosition(position);
        // loadSimIdentifiers must run before the adapter is built, because the adapter is made
        // from activity.simItems; loadIdTypes likewise fills idTypeItems before its adapter is
        // built.
        activity.loadSimIdentifiers(ChangeOfOwnershipActivity.selectedNetwork);
        activity.registrationAdapter = new ImageSpinnerAdapter(activity.context, activity.simItems);
        activity.registrationType.setAdapter(activity.registrationAdapter);        
        activity.registrationType.setOnItemSelectedListener(new SecondarySpinnerListener(this));
        activity.updateRegTypeHint(ChangeOfOwnershipActivity.selectedNetwork, ChangeOfOwnershipActivity.selectedRegistrationType);
        Balance network = ChangeOfOwnershipActivity.selectedNetwork;
        activity.loadIdTypes();
        activity.idTypeAdapter = new ImageSpinnerAdapter(activity.context, activity.idTypeItems);
        activity.idType.setAdapter(activity.idTypeAdapter);
        activity.idType.setOnItemSelectedListener(new TertiarySpinnerListener(this));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

}
