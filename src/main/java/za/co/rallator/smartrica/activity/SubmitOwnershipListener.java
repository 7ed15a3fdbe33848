/*
 * Confirm button handler that turns the change-of-ownership form into a subscriber record and
 * submits it. After closing the dialog, it clears the application's subscriber field and fills the
 * subscriber returned by getSubscriber from the static spinner selections and the form fields.
 * Selected labels are mapped to stored names and codes along the way. The record is then saved
 * through the config store, and SubmitOwnershipTask starts.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

import za.co.rallator.smartrica.model.Balance;
import za.co.rallator.smartrica.status.IdentityType;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.SimIdentifierType;

final class SubmitOwnershipListener implements DialogInterface.OnClickListener {
	
	private final ChangeOfOwnershipActivity activity;
	

	SubmitOwnershipListener(ChangeOfOwnershipActivity changeOfOwnershipActivity) {
		this.activity =changeOfOwnershipActivity;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Cleared before getSubscriber is used, so the calls below do not reuse the object
		// previously held in this field.
		activity.app.subscriber = null;
		activity.app.getSubscriber().setRegistrationType(RegistrationType.ChangeOwnership.getCode());
		Balance selectedSim = ChangeOfOwnershipActivity.selectedNetwork;
		// The network id is the selected network's position written as decimal text; for example,
		// position 2 gives "2".
		activity.app.getSubscriber().setNetworkId(Integer.valueOf(selectedSim.getPosition()).toString());
		String regTypeLabel = "";
		// For MTN networks only the "Kit number" choice gets an identifier type, looked up from
		// "SimRef". Other MTN choices send an empty type. Every other network looks up the selected
		// label.
		if (selectedSim.getLabel().contains("MTN")){
			if (!"Kit number".equals(ChangeOfOwnershipActivity.selectedRegistrationType.getLabel().toString())){
				regTypeLabel = "";
			}else{
				regTypeLabel = "SimRef";
				// The SimRef name goes through the same label lookup used for the other networks.
				regTypeLabel = SimIdentifierType.labelForName(regTypeLabel);
			}
		}else{
			String simType = ChangeOfOwnershipActivity.selectedRegistrationType.getLabel().toString();
			regTypeLabel = SimIdentifierType.labelForName(simType);
		}
		activity.app.getSubscriber().setSimIdentifierType(regTypeLabel);
		activity.app.getSubscriber().setIccidLastFourDigits(activity.iccidLastFourDigits.getText().toString());
		activity.app.getSubscriber().setSimIdentifier(activity.regTypeInput.getText().toString());
		// The selected ID type label is mapped back to its IdentityType name; the toString call
		// means that lookup must not return null.
		String idTypeLabel = ChangeOfOwnershipActivity.selectedIdType.getLabel().toString();
		activity.app.getSubscriber().getIdentity().setIdType(IdentityType.nameForLabel(idTypeLabel).toString());
		// Owner nationality and address country are each stored as a code from countryRepository
		// together with the displayed name.
		String selectedCountry = activity.countryRepository.getCountryCode(activity.ownerNationality.toString());
		activity.app.getSubscriber().setBusinessRegNo(activity.businessRegNo.getText().toString());
		activity.app.getSubscriber().getIdentity().getCountry().setCode(selectedCountry);
		activity.app.getSubscriber().getIdentity().getCountry().setName(activity.ownerNationality);
		activity.app.getSubscriber().getIdentity().setIdNumber(activity.idNumber.getText().toString());
		String rawExpiryDate = activity.passportExpiryDate.getText().toString();		
		// The typed expiry text goes through toIsoDate before it is stored; for the ID choice the
		// field was cleared, so empty text is passed.
		String expiryDate = ChangeOfOwnershipActivity.toIsoDate(rawExpiryDate);		
		activity.app.getSubscriber().getIdentity().setPassportExpiryDate(expiryDate);
		activity.app.getSubscriber().setAlternateContactNo(activity.alternateContactNo.getText().toString());
		
		activity.app.getSubscriber().setFirstName(activity.name.getText().toString());
		activity.app.getSubscriber().setSurname(activity.surname.getText().toString());
		activity.app.getSubscriber().getAddress().setAddress1(activity.address1.getText().toString());
		activity.app.getSubscriber().getAddress().setAddress2(activity.address2.getText().toString());
		activity.app.getSubscriber().getAddress().setAddress3(activity.address3.getText().toString());
		activity.app.getSubscriber().getAddress().setPostalCode(activity.postalCode.getText().toString());
		String addrCountry = activity.countryRepository.getCountryCode(activity.addressCountryName.toString());
		activity.app.getSubscriber().getAddress().getCountry().setCode(addrCountry);
		activity.app.getSubscriber().getAddress().getCountry().setName(activity.addressCountryName);				
		activity.app.getSubscriber().getPreviousOwner().setIdNumber(activity.previousIdNumber.getText().toString());
		// This static value comes from PreviousOwnerTypeListener: the PASSPORT name for a
		// passport, empty otherwise.
		activity.app.getSubscriber().getPreviousOwner().setIdType(ChangeOfOwnershipActivity.defaultPreviousIdType);
		// The id returned by insertDetail is set on the subscriber before SubmitOwnershipTask
		// starts, so the task sees the saved record's id.
		long subscriberId = activity.app.getConfigStore().insertDetail(activity.app.getSubscriber());
		activity.app.getSubscriber().setId(subscriberId);
		SubmitOwnershipTask linkAccountTask = new SubmitOwnershipTask(activity);
		linkAccountTask.execute();
	}

}
