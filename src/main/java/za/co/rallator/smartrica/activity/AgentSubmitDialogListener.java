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
        agent.app.getCurrentTransaction().setRegistrationType(RegistrationType.CreateAgent.getCode());
        agent.app.getCurrentTransaction().getIdentity().getCountry().setCode(s);
        agent.app.getCurrentTransaction().getIdentity().getCountry().setName(agent.selectedLabel);
        agent.app.getCurrentTransaction().getIdentity().setIdType(UploadDocsForExistingAgent.idType);
        agent.app.getCurrentTransaction().getIdentity().setIdNumber(agent.idNumberInput.getText().toString());
        agent.app.getCurrentTransaction().setSurname(agent.surnameInput.getText().toString());
        agent.app.getCurrentTransaction().setCompleted(false);
        agent.app.getCurrentTransaction().setFirstName(agent.firstNameInput.getText().toString());
        agent.app.getCurrentTransaction().setMiddleName(agent.middleNameInput.getText().toString());
        agent.app.getCurrentTransaction().getAddress().setLine1(agent.addressLine1.getText().toString());
        agent.app.getCurrentTransaction().getAddress().setLine2(agent.addressLine2.getText().toString());
        agent.app.getCurrentTransaction().getAddress().setCity(agent.city.getText().toString());
        agent.app.getCurrentTransaction().getAddress().setPostalCode(agent.postalCode.getText().toString());
        String s1 = agent.lookups.getCode(agent.selectedNationality.toString());
        agent.app.getCurrentTransaction().getAddress().getCountry().setCode(s1);
        agent.app.getCurrentTransaction().getAddress().getCountry().setName(agent.selectedNationality);
        // The date field is read even when hidden for SA ID, and its text is passed through
        // formatDate.
        String s2 = UploadDocsForExistingAgent.formatDate(agent.dateInput.getText().toString());
        agent.app.getCurrentTransaction().getIdentity().setExpiryDate(s2);
        agent.app.getCurrentTransaction().setExtraInfo(agent.extraInput.getText().toString());
        // The row id from the insert is set on the transaction before SubmitDocumentsTask starts,
        // so the task sees the saved id.
        long l = agent.app.getDatabase().insertTransaction(agent.app.getCurrentTransaction());
        agent.app.getCurrentTransaction().setId(l);
        (new SubmitDocumentsTask(agent)).execute(new Void[0]);
    }

    final UploadDocsForExistingAgent agent;

    AgentSubmitDialogListener(UploadDocsForExistingAgent uploaddocsforexistingagent)
    {
        super();
        agent = uploaddocsforexistingagent;
    }
}
