/*
 * On confirmation, fills the app's subscriber record for an agent registration from the upload
 * activity's form fields and its two country choices. The record is then saved through the config
 * store, and SubmitDocumentsTask is started only after the saved id is on the record.
 * app.subscriber is cleared before any getSubscriber call, so every value below goes into whatever
 * record getSubscriber returns after that.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

import za.co.rallator.smartrica.status.RegistrationType;

final class AgentSubmitDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        agent.app.subscriber = null;
        // Country codes come from the displayed labels, so an unmatched label gives whatever
        // getCountryCode returns for it.
        String s = agent.countryRepository.getCountryCode(agent.selectedCountry);
        // Marks the record as a CreateAgent registration. The criminal record flag is forced to
        // false a few lines down.
        agent.app.getSubscriber().setRegistrationType(RegistrationType.CreateAgent.getCode());
        agent.app.getSubscriber().getIdentity().getCountry().setCode(s);
        agent.app.getSubscriber().getIdentity().getCountry().setName(agent.selectedCountry);
        // selectedIdType is a static on the activity that IdTypeCheckedListener sets to the
        // IdentityType name, ID or PASSPORT.
        agent.app.getSubscriber().getIdentity().setIdType(UploadDocsForExistingAgent.selectedIdType);
        agent.app.getSubscriber().getIdentity().setIdNumber(agent.idNumberField.getText().toString());
        agent.app.getSubscriber().setSurname(agent.surnameField.getText().toString());
        agent.app.getSubscriber().setCriminalRecord(false);
        agent.app.getSubscriber().setFirstName(agent.firstNameField.getText().toString());
        agent.app.getSubscriber().setAgentMsisdn(agent.msisdnField.getText().toString());
        agent.app.getSubscriber().getAddress().setAddress1(agent.address1Field.getText().toString());
        agent.app.getSubscriber().getAddress().setAddress2(agent.address2Field.getText().toString());
        agent.app.getSubscriber().getAddress().setAddress3(agent.address3Field.getText().toString());
        agent.app.getSubscriber().getAddress().setPostalCode(agent.postalCodeField.getText().toString());
        // The address country comes from selectedAddressCountry, which AgentTypeSpinnerListener
        // sets. It can differ from the identity country above.
        String s1 = agent.countryRepository.getCountryCode(agent.selectedAddressCountry.toString());
        agent.app.getSubscriber().getAddress().getCountry().setCode(s1);
        agent.app.getSubscriber().getAddress().getCountry().setName(agent.selectedAddressCountry);
        // The date field is read even when hidden for SA ID, and its text is passed through
        // toIsoDate.
        String s2 = UploadDocsForExistingAgent.toIsoDate(agent.passportExpiryField.getText().toString());
        agent.app.getSubscriber().getIdentity().setPassportExpiryDate(s2);
        // The alternate contact is read even when IdTypeCheckedListener has hidden the field.
        agent.app.getSubscriber().setAlternateContactNo(agent.alternateContactField.getText().toString());
        // The value returned by insertDetail becomes the record id. It is set before the task
        // starts, so the task gets a subscriber that already carries its stored id.
        long l = agent.app.getConfigStore().insertDetail(agent.app.getSubscriber());
        agent.app.getSubscriber().setId(l);
        (new SubmitDocumentsTask(agent)).execute(new Void[0]);
    }

    final UploadDocsForExistingAgent agent;

    AgentSubmitDialogListener(UploadDocsForExistingAgent uploadDocsForExistingAgent)
    {
        agent = uploadDocsForExistingAgent;
    }
}
