package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

import za.co.rallator.smartrica.status.RegistrationType;

/**
 * Confirm answer that copies the form into the current transaction, saves it and starts the
 * document upload.
 */
final class AgentSubmitDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        // The pending agent is cleared before the form data is copied.
        agent.app.pendingAgent = null;
        // Country codes come from the displayed labels, so an unmatched label gives whatever
        // getCode returns for it.
        String s = agent.lookups.getCode(agent.selectedLabel);
        agent.app.getSubscriber().setAttempts(RegistrationType.CreateAgent.getCode());
        agent.app.getSubscriber().getAccount().getCountry().setCode(s);
        agent.app.getSubscriber().getAccount().getCountry().setName(agent.selectedLabel);
        agent.app.getSubscriber().getAccount().setIdType(UploadDocsForExistingAgent.idType);
        agent.app.getSubscriber().getAccount().setIdNumber(agent.idNumberInput.getText().toString());
        agent.app.getSubscriber().setSurname(agent.surnameInput.getText().toString());
        agent.app.getSubscriber().setSynced(false);
        agent.app.getSubscriber().setFirstName(agent.firstNameInput.getText().toString());
        agent.app.getSubscriber().setMiddleName(agent.middleNameInput.getText().toString());
        agent.app.getSubscriber().getCustomerDetails().setLine1(agent.addressLine1.getText().toString());
        agent.app.getSubscriber().getCustomerDetails().setLine2(agent.addressLine2.getText().toString());
        agent.app.getSubscriber().getCustomerDetails().setCity(agent.city.getText().toString());
        agent.app.getSubscriber().getCustomerDetails().setPostalCode(agent.postalCode.getText().toString());
        String s1 = agent.lookups.getCode(agent.selectedNationality.toString());
        agent.app.getSubscriber().getCustomerDetails().getCountry().setCode(s1);
        agent.app.getSubscriber().getCustomerDetails().getCountry().setName(agent.selectedNationality);
        // The date field is read even when hidden for SA ID, and its text is passed through
        // formatDate.
        String s2 = UploadDocsForExistingAgent.formatDate(agent.dateInput.getText().toString());
        agent.app.getSubscriber().getAccount().setPassportExpiryDate(s2);
        agent.app.getSubscriber().setExtraInfo(agent.extraInput.getText().toString());
        // The row id from the insert is set on the transaction before SubmitDocumentsTask starts,
        // so the task sees the saved id.
        long l = agent.app.getConfigStore().insertDetail(agent.app.getSubscriber());
        agent.app.getSubscriber().setId(l);
        (new SubmitDocumentsTask(agent)).execute(new Void[0]);
    }

    final UploadDocsForExistingAgent agent;

    AgentSubmitDialogListener(UploadDocsForExistingAgent uploaddocsforexistingagent)
    {
        super();
        agent = uploaddocsforexistingagent;
    }
}
