/*
 * Confirm-button handler for agent creation. It closes the dialog and clears the application's
 * subscriber. It then copies the CreateAgentActivity form fields and selected countries into the
 * object returned by getSubscriber() and stores that subscriber through the config store. Finally
 * it starts a CreateAgentSubmitTask. All work runs on the click, in this order, so the task is
 * created only after the stored row id has been written back onto the subscriber.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

import za.co.rallator.smartrica.status.RegistrationType;

final class CreateAgentConfirmListener implements DialogInterface.OnClickListener {

    final CreateAgentActivity agentActivity;

    CreateAgentConfirmListener(CreateAgentActivity agentActivity) {
        this.agentActivity = agentActivity;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        dialog.cancel();

        // The shared subscriber is reset before any value is copied in; every later step reaches
        // it only through getSubscriber().
        agentActivity.app.subscriber = null;
        int transactionType = RegistrationType.CreateAgent.getCode();
        // The identity country is kept in two forms: the ISO code looked up from the selected name
        // here, and the name itself two lines below.
        String country_iso_code = agentActivity.countryRepository.getCountryCode(agentActivity.selectedCountry);
        agentActivity.app.getSubscriber().setRegistrationType(transactionType);
        agentActivity.app.getSubscriber().getIdentity().getCountry().setCode(country_iso_code);
        agentActivity.app.getSubscriber().getIdentity().getCountry().setName(agentActivity.selectedCountry);
        agentActivity.app.getSubscriber().getIdentity().setIdType(CreateAgentActivity.selectedIdType);
        agentActivity.app.getSubscriber().getIdentity().setIdNumber(agentActivity.idNumberField.getText().toString());
        agentActivity.app.getSubscriber().setAgentMsisdn(agentActivity.msisdnField.getText().toString());
        // On this path the criminal-record flag is always stored as false, whatever the form
        // shows.
        agentActivity.app.getSubscriber().setCriminalRecord(false);
        agentActivity.app.getSubscriber().setFirstName(agentActivity.firstNameField.getText().toString());
        agentActivity.app.getSubscriber().setSurname(agentActivity.surnameField.getText().toString());

        agentActivity.app.getSubscriber().getAddress().setAddress1(agentActivity.address1Field.getText().toString());
        agentActivity.app.getSubscriber().getAddress().setAddress2(agentActivity.address2Field.getText().toString());
        agentActivity.app.getSubscriber().getAddress().setAddress3(agentActivity.address3Field.getText().toString());
        agentActivity.app.getSubscriber().getAddress().setPostalCode(agentActivity.postalCodeField.getText().toString());

        String address_country_code = agentActivity.countryRepository.getCountryCode(agentActivity.selectedAddressCountry.toString());

        agentActivity.app.getSubscriber().getAddress().getCountry().setCode(address_country_code);
        agentActivity.app.getSubscriber().getAddress().getCountry().setName(agentActivity.selectedAddressCountry);

        // The expiry text typed in the form is passed through toIsoDate before it is stored on the
        // identity.
        String idExpiryDate = CreateAgentActivity.toIsoDate(agentActivity.passportExpiryField.getText().toString());

        agentActivity.app.getSubscriber().getIdentity().setPassportExpiryDate(idExpiryDate);
        agentActivity.app.getSubscriber().setAlternateContactNo(agentActivity.alternateContactField.getText().toString());
        // insertDetail persists the filled subscriber. Its returned id becomes the subscriber's
        // id, so the submit task below is built after the record exists and carries that id.
        long transactionId = agentActivity.app.getConfigStore().insertDetail(agentActivity.app.getSubscriber());

        agentActivity.app.getSubscriber().setId(transactionId);

        CreateAgentSubmitTask createAgentSubmitTask = new CreateAgentSubmitTask(agentActivity);

        createAgentSubmitTask.execute();
    }
}
