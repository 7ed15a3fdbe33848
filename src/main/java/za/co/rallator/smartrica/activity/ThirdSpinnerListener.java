/*
 * ID-type spinner handler that KindSpinnerListener creates after each network change. It stores
 * the pick in the static selectedIdType and has the parent's activity set up its identity fields
 * for that type.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class ThirdSpinnerListener implements AdapterView.OnItemSelectedListener {

	final KindSpinnerListener parent;

	public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
		RicaRegistrationActivity.selectedIdType = (Balance) adapterView.getItemAtPosition(i);
		RicaRegistrationActivity.setupIdTypeFields(parent.activity, RicaRegistrationActivity.selectedIdType);
	}

	public void onNothingSelected(AdapterView adapterView) {
	}

	ThirdSpinnerListener(KindSpinnerListener kindspinnerlistener1) {
		parent = kindspinnerlistener1;
	}
}
