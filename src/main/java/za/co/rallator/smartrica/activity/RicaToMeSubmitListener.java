/*
 * When the RICA-to-me dialog is confirmed, builds a fresh application subscriber that holds only
 * the network, the SIM identifier and the ICCID digits, with a fixed RICATOME identity type. It
 * saves the subscriber through insertMinimal, sets the saved id on it and starts
 * RicaRegistrationTask.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.SimIdentifierType;

final class RicaToMeSubmitListener implements android.content.DialogInterface.OnClickListener {

  final RicaToMeRegistrationActivity activity;

  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
    activity.app.subscriber = null;
    activity.app.getSubscriber().setRegistrationType(RegistrationType.Register.getCode());
    activity.app.getSubscriber().setNetworkId(Integer.valueOf(RicaToMeRegistrationActivity.selectedNetwork.getPosition()).toString());
    // An MTN network with 'Kit number' is sent as 'SimRef' before the labelForName mapping; other
    // choices pass their label through.
    String simDesc = RicaToMeRegistrationActivity.selectedNetwork.getLabel().contains("MTN")
            && "Kit number".equals(RicaToMeRegistrationActivity.selectedRegType.getLabel().toString()) ? "SimRef" : RicaToMeRegistrationActivity.selectedRegType.getLabel().toString();
    simDesc = SimIdentifierType.labelForName(simDesc);
    activity.app.getSubscriber().setSimIdentifierType(simDesc);
    activity.app.getSubscriber().setSimIdentifier(activity.regInputField.getText().toString());
    activity.app.getSubscriber().setIccidLastFourDigits(activity.iccidInput.getText().toString());
    activity.app.getSubscriber().getIdentity().setIdType("RICATOME");
    // The id from insertMinimal is set on the subscriber before the task is started.
    long account = activity.app.getConfigStore().insertMinimal(activity.app.getSubscriber());
    activity.app.getSubscriber().setId(account);
    (new RicaRegistrationTask(activity)).execute(new Void[0]);
  }

  RicaToMeSubmitListener(RicaToMeRegistrationActivity ricatomeregistrationactivity1) {
    activity = ricatomeregistrationactivity1;
  }
}
