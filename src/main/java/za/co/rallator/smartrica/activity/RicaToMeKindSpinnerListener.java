/*
 * Responds to a network pick on RicaToMeRegistrationActivity by storing it statically, reloading
 * SIM identifier options for it, and replacing the registration-type spinner's adapter and
 * listener before refreshing the field hints.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.adapter.ImageSpinnerAdapter;
import za.co.rallator.smartrica.model.Balance;

final class RicaToMeKindSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {

  final RicaToMeRegistrationActivity activity;

  public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
    RicaToMeRegistrationActivity.selectedNetwork = (Balance)adapterView.getItemAtPosition(i);
    activity.loadSimIdentifiers(RicaToMeRegistrationActivity.selectedNetwork);
    activity.regTypeAdapter = new ImageSpinnerAdapter(activity.context, activity.simOptions);
    activity.regTypeSpinner.setAdapter(activity.regTypeAdapter);
    activity.regTypeSpinner.setOnItemSelectedListener(new RicaToMeSubKindSpinnerListener(this));
    // selectedRegType may still hold the earlier type here; RicaToMeSubKindSpinnerListener
    // refreshes the hints again when the rebuilt spinner reports a selection.
    activity.updateFieldHints(RicaToMeRegistrationActivity.selectedNetwork, RicaToMeRegistrationActivity.selectedRegType);
  }

  public void onNothingSelected(AdapterView adapterView) {
  }

  RicaToMeKindSpinnerListener(RicaToMeRegistrationActivity ricatomeregistrationactivity1) {
    activity = ricatomeregistrationactivity1;
  }
}
