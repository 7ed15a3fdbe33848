/*
 * When the registration dialog is confirmed, builds a fresh subscriber on the application from the
 * static spinner choices and the form fields. It saves the subscriber through the config store,
 * sets the returned id on it, and starts RegistrationSubmitTask. That task reads the same
 * application subscriber, so the id must be set before it runs.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

import za.co.rallator.smartrica.status.IdentityType;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.SimIdentifierType;

final class RegistrationConfirmListener implements DialogInterface.OnClickListener {

  final RicaRegistrationActivity activity;

  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
    // Every setter below reaches the subscriber through getSubscriber() after this field is
    // cleared, so that method must supply a non-null object.
    activity.application.subscriber = null;
    activity.application.getSubscriber().setRegistrationType(RegistrationType.Register.getCode());
    activity.application.getSubscriber().setNetworkId(
        Integer.valueOf(RicaRegistrationActivity.selectedNetwork.getPosition()).toString());
    // An MTN network paired with 'Kit number' uses the name 'SimRef'; any other pair passes the
    // chosen type's label through. Either way the result is then mapped by labelForName.
    String simIdentifierType =
        RicaRegistrationActivity.selectedNetwork.getLabel().contains("MTN") && "Kit number".equals(
            RicaRegistrationActivity.selectedRegistrationType.getLabel().toString()) ? "SimRef"
            : RicaRegistrationActivity.selectedRegistrationType.getLabel().toString();
    simIdentifierType = SimIdentifierType.labelForName(simIdentifierType);
    activity.application.getSubscriber().setSimIdentifierType(simIdentifierType);
    activity.application.getSubscriber().setSimIdentifier(activity.regTypeInput.getText()
        .toString());

    activity.application.getSubscriber().setIccidLastFourDigits(activity.iccidLastFourInput.getText()
        .toString());
    String idTypeLabel = RicaRegistrationActivity.selectedIdType.getLabel().toString();
    idTypeLabel = IdentityType.nameForLabel(idTypeLabel).toString();
    activity.application.getSubscriber().getIdentity()
        .setIdType(idTypeLabel);
    // Owner and address countries are each stored twice: as the code countryRepository finds for
    // the chosen name, and as the name itself.
    String ownerNationality = activity.countryRepository
        .getCountryCode(activity.ownerNationality.toString());
    activity.application.getSubscriber()
        .setBusinessRegNo(activity.businessRegNoInput.getText().toString());
    activity.application.getSubscriber().getIdentity().getCountry().setCode(ownerNationality);
    activity.application.getSubscriber().getIdentity().getCountry().setName(activity.ownerNationality);
    activity.application.getSubscriber().getIdentity()
        .setIdNumber(activity.idNumberInput.getText().toString());
    // The typed DD/MM/YYYY expiry goes through toIsoDate; in SA ID mode the hidden field is still
    // read here.
    String passportExp = RicaRegistrationActivity.toIsoDate(activity.passportExpiryInput.getText().toString());

    activity.application.getSubscriber().getIdentity().setPassportExpiryDate(passportExp);
    activity.application.getSubscriber()
        .setAlternateContactNo(activity.alternateContactInput.getText().toString()); // Passport
    activity.application.getSubscriber().setFirstName(activity.nameInput.getText().toString()); // Name
    activity.application.getSubscriber().setSurname(activity.surnameInput.getText().toString()); // Surname
    activity.application.getSubscriber().getAddress().setAddress1(activity.address1Input.getText().toString());
    activity.application.getSubscriber().getAddress().setAddress2(activity.address2Input.getText().toString());
    activity.application.getSubscriber().getAddress().setAddress3(activity.address3Input.getText().toString());
    activity.application.getSubscriber().getAddress().setPostalCode(activity.postalCodeInput.getText().toString());
    String addressCountry = activity.countryRepository.getCountryCode(activity.addressCountry.toString());
    activity.application.getSubscriber().getAddress().getCountry().setCode(addressCountry);
    activity.application.getSubscriber().getAddress().getCountry().setName(activity.addressCountry);
    // The id from insertDetail is set before the task starts, because the task sends it with the
    // request and updates the stored status by it.
    long rdetailsId = activity.application.getConfigStore().insertDetail(activity.application.getSubscriber());
    activity.application.getSubscriber().setId(rdetailsId);
    new RegistrationSubmitTask(activity).execute(new Void[0]);
  }

  RegistrationConfirmListener(RicaRegistrationActivity ricaregistrationactivity2) {
    activity = ricaregistrationactivity2;
  }
}
