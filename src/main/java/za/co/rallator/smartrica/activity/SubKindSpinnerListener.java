/*
 * Registration-type spinner handler that KindSpinnerListener creates on each network change. Each
 * pick is stored in RicaRegistrationActivity's static selectedRegistrationType, and the hint is
 * refreshed for the parent's activity using the current network.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class SubKindSpinnerListener implements AdapterView.OnItemSelectedListener {

	final KindSpinnerListener parent;

	public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
		RicaRegistrationActivity.selectedRegistrationType = (Balance) adapterView.getItemAtPosition(i);
		RicaRegistrationActivity.refreshRegTypeHint(parent.activity, RicaRegistrationActivity.selectedNetwork, RicaRegistrationActivity.selectedRegistrationType);
	}

	public void onNothingSelected(AdapterView adapterView) {
	}

	SubKindSpinnerListener(KindSpinnerListener kindspinnerlistener1) {
		parent = kindspinnerlistener1;
	}
}
