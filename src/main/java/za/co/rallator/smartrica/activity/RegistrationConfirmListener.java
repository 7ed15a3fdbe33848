package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

import za.co.rallator.smartrica.status.IdentityType;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.SimIdentifierType;

/**
 * Confirm button. Copies the registration form into the current transaction, saves it locally,
 * then submits it in the background.
 */
final class RegistrationConfirmListener implements DialogInterface.OnClickListener {

  final RicaRegistrationActivity activity;

  public void onClick(DialogInterface dialoginterface, int i) {
    dialoginterface.cancel();
    activity.application.lastEventMessage = null;
    activity.application.getCurrentTransaction().setAttempts(RegistrationType.Register.getCode());
    activity.application.getCurrentTransaction().setCustomerReference(
        Integer.valueOf(RicaRegistrationActivity.selectedNetwork.getPosition()).toString());
    // An MTN network with "Kit number" chosen is relabelled "SimRef" before the label is mapped
    // through SimIdentifierType.
    String simIdentifierType =
        RicaRegistrationActivity.selectedNetwork.getLabel().contains("MTN") && "Kit number".equals(
            RicaRegistrationActivity.selectedRegistrationType.getLabel().toString()) ? "SimRef"
            : RicaRegistrationActivity.selectedRegistrationType.getLabel().toString();
    simIdentifierType = SimIdentifierType.labelForName(simIdentifierType);
    activity.application.getCurrentTransaction().setMsisdn(simIdentifierType);
    activity.application.getCurrentTransaction().setReference(activity.regTypeInput.getText()
        .toString());

    activity.application.getCurrentTransaction().setChannel(activity.iccidLastFourInput.getText()
        .toString());
    String idTypeLabel = RicaRegistrationActivity.selectedIdType.getLabel().toString();
    idTypeLabel = IdentityType.nameForLabel(idTypeLabel).toString();
    activity.application.getCurrentTransaction().getAccount()
        .setIdType(idTypeLabel);
    // The spinner holds a country name. Both the looked-up code and the name are stored on the
    // nationality.
    String ownerNationality = activity.countryRepository
        .getCodeForName(activity.ownerNationality.toString());
    activity.application.getCurrentTransaction()
        .setErrorMessage(activity.businessRegNoInput.getText().toString());
    activity.application.getCurrentTransaction().getAccount().getNationality().setCode(ownerNationality);
    activity.application.getCurrentTransaction().getAccount().getNationality().setName(activity.ownerNationality);
    activity.application.getCurrentTransaction().getAccount()
        .setIdNumber(activity.idNumberInput.getText().toString());
    // Typed as DD/MM/YYYY (see DateInputWatcher) and passed through formatDate before it is
    // stored.
    String passportExp = RicaRegistrationActivity.formatDate(activity.passportExpiryInput.getText().toString());

    activity.application.getCurrentTransaction().getAccount().setPassportExpiry(passportExp);
    activity.application.getCurrentTransaction()
        .setReceiptText(activity.alternateContactInput.getText().toString()); // Passport
    activity.application.getCurrentTransaction().setGatewayReference(activity.nameInput.getText().toString()); // Name
    activity.application.getCurrentTransaction().setMerchantId(activity.surnameInput.getText().toString()); // Surname
    activity.application.getCurrentTransaction().getCustomerDetails().setAddressLine1(activity.address1Input.getText().toString());
    activity.application.getCurrentTransaction().getCustomerDetails().setAddressLine2(activity.address2Input.getText().toString());
    activity.application.getCurrentTransaction().getCustomerDetails().setAddressLine3(activity.address3Input.getText().toString());
    activity.application.getCurrentTransaction().getCustomerDetails().setPostalCode(activity.postalCodeInput.getText().toString());
    String addressCountry = activity.countryRepository.getCodeForName(activity.addressCountry.toString());
    activity.application.getCurrentTransaction().getCustomerDetails().getCountry().setCode(addressCountry);
    activity.application.getCurrentTransaction().getCustomerDetails().getCountry().setName(activity.addressCountry);
    // The task sends this id with the request and saves the response under it, so setId must run
    // before execute.
    long rdetailsId = activity.application.getDatabaseHelper().saveRegistration(activity.application.getCurrentTransaction());
    activity.application.getCurrentTransaction().setId(rdetailsId);
    new RegistrationSubmitTask(activity).execute(new Void[0]);
  }

  RegistrationConfirmListener(RicaRegistrationActivity ricaregistrationactivity2) {
    super();
    activity = ricaregistrationactivity2;
  }
}
