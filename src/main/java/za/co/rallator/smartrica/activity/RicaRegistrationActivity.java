/*
 * Drives a multi-step SIM registration form: onCreate shows a non-cancelable agreement dialog, and
 * the form itself is assembled by initRegistrationForm, which expects loadNetworks to have filled
 * networkOptions first. Network, SIM-identifier and ID-type choices are each turned into sorted
 * ordered maps and then into Balance options, whose position field later selects the hint, visible
 * fields and validation branch. The chosen network, registration type and ID type sit in static
 * fields shared with the spinner listener classes. Barcode scans go through the ZXing intent
 * integrator, with the static scanTarget recording which input should receive the result. onClick
 * validates every field in a fixed order before confirming and submitting.
 */
package za.co.rallator.smartrica.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.adapter.ImageSpinnerAdapter;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.Balance;
import za.co.rallator.smartrica.model.DescriptionOrderedMap;
import za.co.rallator.smartrica.model.ReferenceInfo;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.model.SimIdentifierOrderedMap;
import za.co.rallator.smartrica.model.SortTextOrderedMap;
import za.co.rallator.smartrica.status.IdentityType;
import za.co.rallator.smartrica.status.SimIdentifierType;
import za.co.rallator.smartrica.util.MsisdnUtils;
import za.co.rallator.smartrica.util.ResourceMapper;

public class RicaRegistrationActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = RicaRegistrationActivity.class.getSimpleName();
	Set<ReferenceInfo> networks;
	RicaTransactionRepository appSettings;
	/**
	 * Static so it is shared with other classes in the package; showRechargeStatus reads its
	 * status and message.
	 */
	static Session registrationResult;
	ProgressDialog progressDialog;
	SmartRicaApplication application;
	ImageView scanImage, scanIdImage;
	Button registerButton;
	EditText nameInput, surnameInput, idNumberInput, regTypeInput, iccidLastFourInput, passportExpiryInput, alternateContactInput, businessRegNoInput;
	EditText address1Input, address2Input, address3Input, postalCodeInput;
	ReferenceDataDao countryRepository;
	/**
	 * Static selections read by onClick and onActivityResult; initRegistrationForm seeds the first
	 * two from the spinners' initial items.
	 */
	static Balance selectedNetwork,selectedRegistrationType,selectedIdType;
	 Context context;
	/**
	 * Which input the next scan result fills: 1 means the SIM field, 2 means the ID number field,
	 * 0 means none pending. It is static, so it lives outside any single activity instance.
	 */
	private static int scanTarget;
	TextView statusView;
	/**
	 * Picks the owner validation for business registrations in onClick: 1 checks an SA ID number,
	 * 2 checks passport fields. The default is 1.
	 */
	int ricaType = 1;
	TextView errorMessageView;
	private String errorMessage = "";
	Spinner registrationTypeSpinner, networkSpinner, idTypeSpinner, addressCountrySpinner, countrySpinner;
	ImageSpinnerAdapter networkAdapter, registrationTypeAdapter, idTypeAdapter;
	ArrayList<Balance> networkOptions = new ArrayList<Balance>();
	ArrayList<Balance> simOptions = new ArrayList<Balance>();
	ArrayList<Balance> idTypeOptions = new ArrayList<Balance>();
	private List<String> options;
	String ownerNationality = "", addressCountry = "";
	RadioGroup ownerIdTypeGroup;
	List<SortTextOrderedMap> networkItems;
	private List<SimIdentifierOrderedMap> simItems;
	private List<DescriptionOrderedMap> idTypeItems;
	private static int savedState = 0;
	String [] simIdentifiers = {};
	String [] idTypeNames = {};
	View registrationLayout;
	/**
	 * Shared by setupIdTypeFields, which attaches it to the passport expiry input.
	 */
	TextWatcher dateTextWatcher = new DateInputWatcher(this);

	/**
	 * Needs registrationResult to be set, with a non-null result, status and message.
	 */
	static void showRechargeStatus(RicaRegistrationActivity activity) {
		activity.statusView.setText(registrationResult.getStatus().toString());
		activity.statusView.setVisibility(View.VISIBLE);
		activity.errorMessageView.setText(registrationResult.getMessage().toString());
		activity.errorMessageView.setVisibility(View.VISIBLE);
	}

	/**
	 * These package-level static wrappers let the listener and helper classes reach private
	 * instance methods without holding their own references to the views.
	 */
	static void reloadSimIdentifiers(RicaRegistrationActivity activity, Balance network) {
		activity.loadSimIdentifiers(network);
	}

	static void refreshRegTypeHint(RicaRegistrationActivity activity, Balance network, Balance registrationType) {
		activity.updateRegTypeHint(network, registrationType);
	}

	static void refreshCountrySpinner(RicaRegistrationActivity activity, String[] countries, String selectedItem) {
		activity.populateCountrySpinner(countries, selectedItem);
	}

	/**
	 * Uses the registration type's position, not the network, to pick the case: 1 asks for the
	 * full ICCID and hides the last-four field, 2 asks for a cellphone number and needs the last
	 * four ICCID digits, and 3 depends on the network label. The network name is only compared in
	 * case 3. Any other position leaves the hint empty and the last-four field as it was.
	 */
	private void updateRegTypeHint(Balance network ,Balance registrationType) {
		String networkName = network.getLabel().toString();
		String hintMessage = "";
		int networkId = registrationType.getPosition();
		// Both views are looked up again on each call, so this works even before onClick or
		// onActivityResult touch them.
		regTypeInput = (EditText) findViewById(R.id.regTypeInput);
		iccidLastFourInput =  (EditText) findViewById(R.id.iccidLastFourDigits);
		switch(networkId){
			case 1:{
				hintMessage = "SIM Card No(ICCID)";
				iccidLastFourInput.setVisibility(View.GONE);
				break;}
			case 2:
					hintMessage = "Cellphone number";
             	    iccidLastFourInput.setVisibility(View.VISIBLE);
				break;
			case 3:
				// For the one network matched by name, a kit number is enough and the last-four
				// field is hidden. Every other network needs the last four ICCID digits as well.
				if (networkName.equalsIgnoreCase("MTN")){
					hintMessage = "Kit number";
					iccidLastFourInput.setVisibility(View.GONE);
				}else {
					hintMessage = "SIM Ref number";
					iccidLastFourInput.setVisibility(View.VISIBLE);
				}
				break;
			default:
				;
		}
		regTypeInput.setHint(hintMessage);
	}
	/**
	 * Fills the nationality spinner and selects the first entry equal to selectedItem, or index 0
	 * if none matches. For example, with {"ANGOLA","SOUTH AFRICA"} and "SOUTH AFRICA", index 1 is
	 * selected. An empty array gets a one-item placeholder and the spinner is disabled, so callers
	 * must not read the placeholder as a country.
	 */
	private void populateCountrySpinner(String [] countries,String selectedItem){
		Spinner spnCountries = (Spinner) findViewById(R.id.spnCountries);
		String noResults[]={"No Countries to select!"};
		if(countries.length > 0) {
			ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, R.layout.spinner_custom_text_view, countries);
			countryAdapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
			spnCountries.setAdapter(countryAdapter);
			int countryIndex = 0;
			for (String country : countries) {
				if (country.equals(selectedItem)) {
					spnCountries.setSelection(countryIndex, true);
					// Returns at once so the fallback selection of index 0 below does not override
					// the match.
					return;
				}
				++countryIndex;
			}
			spnCountries.setSelection(0, true);
		}else {
			ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, R.layout.spinner_custom_text_view, noResults);
			countryAdapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
			spnCountries.setAdapter(countryAdapter);
			spnCountries.setEnabled(false);
		}
	}
	/**
	 * Builds networkOptions from the stored networks in two passes. It first creates one map per
	 * network holding its label, id, icon and integer network code, and sorts the maps. It then
	 * copies each sorted map into a Balance: label from description_s, icon from the label, and
	 * position from id. The result must exist before initRegistrationForm builds the network
	 * adapter, because that adapter wraps whatever list object the field holds at that moment.
	 */
	static void loadNetworks(RicaRegistrationActivity activity) {
		activity.networks = activity.application.getLogStore().getAllNetworks();
		activity.networkItems = new ArrayList<SortTextOrderedMap>();
		activity.networkOptions = new ArrayList<Balance>();
		for (ReferenceInfo network : activity.networks) {
			SortTextOrderedMap item = new SortTextOrderedMap();
			item.put("description_s", network.getText());
			item.put("id", Integer.toString(network.getIndex()));
			item.put("NetworkImage", ResourceMapper.getNetworkIcon(network.getText()));
			activity.application.getLogStore();
			// Integer.valueOf throws NumberFormatException if a network's code is not numeric,
			// which would abort the whole load.
			int sortText = Integer.valueOf(ReferenceDataDao.getNetworkCode(network.getText()));
			activity.application.getLogStore();
			item.put("sortText", sortText);
			item.setAscending();
			activity.networkItems.add(item);
		}

		// Order comes from SortTextOrderedMap's own comparison, set to ascending on each item
		// above.
		Collections.sort(activity.networkItems);
		for (SortTextOrderedMap itemResult : activity.networkItems) {
			Balance option = new Balance();
			for (Map.Entry<String, Object> entree : itemResult.entrySet()) {

				if(entree.getKey().equalsIgnoreCase("description_s")) {
					option.setLabel(entree.getValue().toString());
					option.setCount(ResourceMapper.getNetworkIcon(entree.getValue().toString()));
				}
				if(entree.getKey().equalsIgnoreCase("id"))
					option.setPosition(Integer.valueOf(entree.getValue().toString()));
			}//end entree loop
			activity.networkOptions.add(option);
		}//end loop over item results
	}
	/**
	 * Reconfigures the identity inputs for the chosen ID type's position. Position 1 is a 13-digit
	 * numeric ID with the SA nationality list. Position 2 is free text of up to 100 characters
	 * with passport expiry and alternate contact shown, drawing countries from the list that
	 * excludes South Africa. Position 3 is a business with an owner ID and the business section
	 * shown. Expiry and contact text are cleared on each of these three branches, so stale values
	 * from a previous type never reach validation.
	 */
	static void setupIdTypeFields(RicaRegistrationActivity activity, Balance idType) {
		int idTypeId = idType.getPosition();
		activity.businessRegNoInput = (EditText) activity.findViewById(R.id.BusinessRegNo);
		activity.idNumberInput = (EditText) activity.findViewById(R.id.IdNumber);
		activity.passportExpiryInput = (EditText) activity.findViewById(R.id.passortExiryDate);
		// A listener is added on each call; the watcher instance is the same shared field every
		// time.
		activity.passportExpiryInput.addTextChangedListener(activity.dateTextWatcher);
		activity.alternateContactInput = (EditText) activity.findViewById(R.id.alternateContactNo);
		activity.scanIdImage = (ImageView) activity.findViewById(R.id.scanID);
		activity.scanIdImage.setOnClickListener(activity);
		LinearLayout businessLayout = (LinearLayout) activity.findViewById(R.id.BusinessRegistrationLayout);
		String nationalityPrompt = "Nationality";
		String idNumberHint = "";
		String[] countries;
		switch (idTypeId) {
			case 1:
				activity.idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				activity.idNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
				businessLayout.setVisibility(View.GONE);
				activity.passportExpiryInput.setVisibility(View.GONE);
				activity.alternateContactInput.setVisibility(View.GONE);
				activity.passportExpiryInput.setText("");
				activity.alternateContactInput.setText("");
				activity.idNumberInput.setEnabled(true);
				countries = activity.getCountryNames();
				activity.populateCountrySpinner(countries, "SOUTH AFRICA");
				idNumberHint = "ID No";
				break;
			case 2:
				activity.idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
				activity.idNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
				businessLayout.setVisibility(View.GONE);
				activity.passportExpiryInput.setVisibility(View.VISIBLE);
				activity.alternateContactInput.setVisibility(View.VISIBLE);
				activity.passportExpiryInput.setText("");
				activity.alternateContactInput.setText("");
				activity.idNumberInput.setEnabled(true);
				countries = activity.getPassportCountryNames();
				// The first passport country is preselected, which needs the returned array to
				// have at least one entry.
				activity.populateCountrySpinner(countries, countries[0]);
				idNumberHint = "Passport No";
				break;
			case 3:
				activity.businessRegNoInput.setText("");
				activity.idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				activity.idNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
				businessLayout.setVisibility(View.VISIBLE);
				activity.passportExpiryInput.setVisibility(View.GONE);
				activity.alternateContactInput.setVisibility(View.GONE);
				activity.passportExpiryInput.setText("");
				activity.alternateContactInput.setText("");
				activity.idNumberInput.setEnabled(true);
				countries = activity.getCountryNames();
				activity.populateCountrySpinner(countries, "SOUTH AFRICA");
				idNumberHint = "Owner ID No";
				nationalityPrompt = "Owner Nationality";
				break;
			// An unknown type leaves countries null, so the nationality read at the end is skipped
			// and the prompt and hint become empty.
			default:
				countries = null;
				nationalityPrompt = "";
		}
		activity.idNumberInput.setHint(idNumberHint);
		activity.ownerIdTypeGroup = (RadioGroup) activity.findViewById(R.id.rgOwnerIdType);
		// Resets the owner ID-type radio to the SA ID option each time the ID type changes, before
		// the change listener is attached, so this programmatic check is set before that listener
		// is registered.
		activity.ownerIdTypeGroup.check(R.id.rdSAID);
		activity.ownerIdTypeGroup.setOnCheckedChangeListener(new IdTypeChangeListener(activity));
		activity.businessRegNoInput = (EditText) activity.findViewById(R.id.BusinessRegNo);
		activity.countrySpinner = (Spinner) activity.findViewById(R.id.spnCountries);
		activity.countrySpinner.setPrompt(nationalityPrompt);
		activity.countrySpinner.setOnItemSelectedListener(new RicaStringSpinnerListener(activity));
		// Only read when real countries were loaded; otherwise the spinner holds the placeholder
		// text.
		if (countries != null && countries.length > 0) {
			activity.ownerNationality = activity.countrySpinner.getSelectedItem().toString();
		}
	}
	/**
	 * Binds every form view and wires the three dependent spinners in order. It reads the network,
	 * loads SIM identifiers for it, builds the registration type adapter from the fresh
	 * simOptions, sets the hint, then loads ID types. simOptions must be rebuilt before its
	 * adapter is created, or the adapter would wrap the previous list. The address country spinner
	 * defaults to SOUTH AFRICA, or index 0 if it is absent.
	 */
	static void initRegistrationForm(RicaRegistrationActivity activity) {
		activity.registrationLayout = (LinearLayout) activity.findViewById(R.id.registrationLayout);
		activity.statusView = (TextView) activity.findViewById(R.id.rechargeStatus);
		activity.errorMessageView = (TextView) activity.findViewById(R.id.rechargeErrorMessage);
		activity.scanImage = (ImageView) activity.findViewById(R.id.scan);
		activity.scanImage.setOnClickListener(activity);
		activity.nameInput = (EditText) activity.findViewById(R.id.name);
		activity.surnameInput = (EditText) activity.findViewById(R.id.surname);
		activity.registrationTypeSpinner = (Spinner) activity.findViewById(R.id.registrationType);
		activity.idTypeSpinner = (Spinner) activity.findViewById(R.id.idType);
		activity.networkAdapter = new ImageSpinnerAdapter(activity, activity.networkOptions);
		activity.networkSpinner = (Spinner) activity.findViewById(R.id.network);
		activity.networkSpinner.setAdapter(activity.networkAdapter);
		activity.networkSpinner.setOnItemSelectedListener(new KindSpinnerListener(activity));
		// Right after setAdapter this is the first network option, or null if networkOptions is
		// empty, in which case loadSimIdentifiers would fail on the label.
		selectedNetwork = (Balance) activity.networkSpinner.getSelectedItem();
		activity.loadSimIdentifiers(selectedNetwork);
		// Uses the context field set in onCreate, so onCreate must have run first.
		activity.registrationTypeAdapter = new ImageSpinnerAdapter(activity.context, activity.simOptions);
		activity.registrationTypeSpinner.setAdapter(activity.registrationTypeAdapter);
		activity.registrationTypeSpinner.setOnItemSelectedListener(new ActivitySubKindSpinnerListener(activity));
		selectedRegistrationType = (Balance) activity.registrationTypeSpinner.getSelectedItem();
		activity.updateRegTypeHint(selectedNetwork, selectedRegistrationType);
		activity.loadIdTypes();
		activity.idTypeAdapter = new ImageSpinnerAdapter(activity, activity.idTypeOptions);
		activity.idTypeSpinner.setAdapter(activity.idTypeAdapter);
		activity.idTypeSpinner.setOnItemSelectedListener(new ActivityThirdSpinnerListener(activity));
		activity.address1Input = (EditText) activity.findViewById(R.id.Address1);
		activity.address2Input = (EditText) activity.findViewById(R.id.Address2);
		activity.address3Input = (EditText) activity.findViewById(R.id.Address3);
		activity.postalCodeInput = (EditText) activity.findViewById(R.id.PostalCode);
		activity.addressCountrySpinner = (Spinner) activity.findViewById(R.id.spnAddressCountries);
		activity.addressCountrySpinner.setOnItemSelectedListener(new ItemSpinnerListener(activity));
		String[] countries = activity.getCountryNames();
		Spinner spnAddressCountries = (Spinner) activity.findViewById(R.id.spnAddressCountries);
		String noResults[]={"No Countries to select!"};
		if(countries.length > 0) {
			ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(activity, R.layout.spinner_custom_text_view, countries);
			countryAdapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
			spnAddressCountries.setAdapter(countryAdapter);
			int countryIndex = 0;
			// Same search as populateCountrySpinner, but for the address spinner: selects the
			// SOUTH AFRICA entry, and after running off the end falls back to index 0.
			while (true) {
				if (countryIndex >= countries.length) {
					spnAddressCountries.setSelection(0, true);
					break;
				}
				if (countries[countryIndex].equals("SOUTH AFRICA")) {
					spnAddressCountries.setSelection(countryIndex, true);
					break;
				}
				++countryIndex;
			}
		}else {
			ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(activity, R.layout.spinner_custom_text_view, noResults);
			countryAdapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
			spnAddressCountries.setAdapter(countryAdapter);
			spnAddressCountries.setEnabled(false);
		}
		// Skipped for the empty case so addressCountry keeps its initial empty string rather than
		// the placeholder.
		if (countries.length != 0) {
			activity.addressCountry = activity.addressCountrySpinner.getSelectedItem().toString();
		}
		activity.registerButton = (Button) activity.findViewById(R.id.ricaRegisterButton);
		activity.registerButton.setOnClickListener(activity);
	}
	/**
	 * Replaces simItems and simOptions with new lists built from the identifier names for the
	 * network label. Each option's position is the identifier's code from SimIdentifierType, which
	 * is the value updateRegTypeHint, onActivityResult and onClick switch on. An adapter already
	 * holding the previous simOptions list keeps that list object.
	 */
	private void loadSimIdentifiers(Balance selectedNetwork){
		String networkName = selectedNetwork.getLabel().toString();
		simIdentifiers = null;
		simIdentifiers = SimIdentifierType.namesFor(networkName);
		simItems = new ArrayList<SimIdentifierOrderedMap>();
		simOptions = new ArrayList<Balance>();
		for (int i = 0; i < simIdentifiers.length; i++) {
			SimIdentifierOrderedMap item = new SimIdentifierOrderedMap();
			item.put("sim_identifier", simIdentifiers[i]);
			item.put("NetworkImage", ResourceMapper.getSimIcon(simIdentifiers[i]));
			item.put("SIM_IDENTIFIER_ID", Integer.toString(SimIdentifierType.codeForName(simIdentifiers[i].toString())));
			item.setAscending();
			simItems.add(item);
		}

		Collections.sort(simItems);
		for (SimIdentifierOrderedMap itemResult : simItems) {
			Balance option = new Balance();
			for (Map.Entry<String, Object> entree : itemResult.entrySet()) {

				if(entree.getKey().equalsIgnoreCase("sim_identifier")) {
					option.setLabel(entree.getValue().toString());
					option.setCount(ResourceMapper.getSimIcon(entree.getValue().toString()));
				}
				if(entree.getKey().equalsIgnoreCase("SIM_IDENTIFIER_ID"))
					option.setPosition(Integer.valueOf(entree.getValue().toString()));
			}//end entree loop
			simOptions.add(option);
		}//end loop over item results

	}
	/**
	 * Only the lower bound is checked; the 13-character input filter from setupIdTypeFields caps
	 * the upper end, so accepted input is exactly 13 characters.
	 */
	private void validateIdNumber(){
		if (idNumberInput.length() < 13)
			errorMessage = "SA ID number must be 13 characters long";
	}
	/**
	 * Stops at the first failure, in this order: passport number of at least 5 characters, expiry
	 * of exactly 10 characters that parseDate accepts (a null result counts as invalid), then a
	 * contact number of at least 10 characters. An invalid expiry is also cleared, so the user
	 * re-enters it.
	 */
	private void validatePassportFields(){
		if (idNumberInput.length() < 5) {
			errorMessage = "Passport number must be at least 5 characters long";
			idNumberInput.requestFocus();
			return;
		}
		if (passportExpiryInput.length() < 10 || passportExpiryInput.length() > 10) {
			errorMessage = "Please enter a valid passport expiry date";
			passportExpiryInput.setText("");
			passportExpiryInput.requestFocus();
			return;
		}
		// Reaching this point means the length is exactly 10.
		if (passportExpiryInput.length() == 10) {
			if (parseDate(passportExpiryInput.getText().toString())==null) {
				errorMessage = "Please enter a valid passport expiry date";
				passportExpiryInput.setText("");
				passportExpiryInput.requestFocus();
				return;
			}
		}
		if(alternateContactInput.length() < 10){
			errorMessage = "Please enter a valid contact number";
			alternateContactInput.requestFocus();
		}
	}
	/**
	 * Each ID type gets its 1-based index in supportedLabels as its id before sorting. Sorting
	 * descending therefore changes only the display order, not the ids that setupIdTypeFields and
	 * onClick compare against 1, 2 and 3.
	 */
	final void loadIdTypes() {
		idTypeItems = null;
		idTypeItems = new ArrayList<DescriptionOrderedMap>();
		idTypeNames = null;
		idTypeNames = IdentityType.supportedLabels();
		idTypeOptions = null;
		idTypeOptions = new ArrayList<Balance>();
		for(int i=0;i<idTypeNames.length;i++){
			DescriptionOrderedMap item = new DescriptionOrderedMap();
			item.put("description", idTypeNames[i]);
			item.put("ID_TYPE_ID", i + 1);
			item.put("NetworkImage", ResourceMapper.getIdTypeIcon(idTypeNames[i]));
			item.setDescending();
			idTypeItems.add(item);
		}

		Collections.sort(idTypeItems);
		for (DescriptionOrderedMap itemResult : idTypeItems) {
			Balance option = new Balance();
			for (Map.Entry<String, Object> entree : itemResult.entrySet()) {

				if(entree.getKey().equalsIgnoreCase("description")) {
					option.setLabel(entree.getValue().toString());
					option.setCount(ResourceMapper.getIdTypeIcon(entree.getValue().toString()));
				}
				if(entree.getKey().equalsIgnoreCase("ID_TYPE_ID")){
					option.setPosition(Integer.valueOf(entree.getValue().toString()));
				}
			}//end entree loop
			idTypeOptions.add(option);
		}//end loop over item results
	}
	/**
	 * Copies the repository list into an array; an empty list gives a zero-length array, which the
	 * spinner code turns into the disabled placeholder.
	 */
	final String[] getCountryNames() {
		List<String> result = countryRepository
				.getCountryNames();
		String[] countries = new String[result.size()];
		result.toArray(countries);
		return countries;
	}
	final String[] getPassportCountryNames() {
		List<String> result = countryRepository
				.getCountryNamesExceptSouthAfrica();
		String[] countries = new String[result.size()];
		result.toArray(countries);
		return countries;
	}
	/**
	 * Handles the scan result for whichever input scanTarget names. parseActivityResult returns
	 * null for results that are not scans, and those are ignored. Any exception, such as null
	 * contents from a cancelled scan or fewer than four characters for the last-four extraction,
	 * is caught. In that case scanTarget is reset and the fields are left unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode,intent);
		if (scanResult != null) {

			try {
				String scanDataString = "";
				switch(scanTarget){
					case 1:
						scanDataString = scanResult.getContents();
						String networkName = selectedNetwork.getLabel().toString();
						regTypeInput = (EditText) findViewById(R.id.regTypeInput);
						iccidLastFourInput =  (EditText) findViewById(R.id.iccidLastFourDigits);
						int size  = scanDataString.trim().length();
						// Takes the last four characters of the trimmed scan; for
						// "8927000012345678" this is "5678". A shorter scan throws, and the catch
						// below handles it.
						String scanDigits = scanDataString.trim().subSequence(size - 4, size).toString();
						int networkId = selectedRegistrationType.getPosition();
						// Mirrors updateRegTypeHint: the full scan goes into the main SIM field
						// where that field expects an ICCID or kit number, and only the last four
						// digits go into the side field otherwise.
						switch(networkId){
							case 1:
								regTypeInput.setText(scanDataString);
								break;
							case 2:
								iccidLastFourInput.setText(scanDigits);
								break;
							case 3:
								if (networkName.equalsIgnoreCase("MTN"))
									regTypeInput.setText(scanDataString);
								else
									iccidLastFourInput.setText(scanDigits);
								break;
							default:
								;
						}
						scanTarget = 0;
						break;
					case 2:
						scanDataString = scanResult.getContents();
						idNumberInput.setText(scanDataString.toString());
						scanTarget = 0;
						break;
					default:
						scanTarget = 0;
						;
				}

			}catch(Exception e){
				scanTarget = 0;
			}
		}
	}

	/**
	 * The register button has two modes chosen by its text. As "Register", it runs validation and
	 * asks for confirmation. With any other text, it starts RegistrationSubmitTask directly. The
	 * scan icons set scanTarget before launching the scanner so onActivityResult knows where to
	 * put the result.
	 */
	@Override
	public void onClick(View v) {
		Button regButton = null;
		if (v.getId() == R.id.ricaRegisterButton) {
			regButton = (Button) v;
			hideKeyboard(postalCodeInput);
			if (regButton.getText().equals("Register")) {
				EditText errorInput;
				errorMessageView.setText("");
				errorMessageView.setVisibility(View.GONE);
				errorMessage = "";
				String firstName = nameInput.getText().toString();
				String lastName = surnameInput.getText().toString();
				idNumberInput.getText();
				String regTypeText = regTypeInput.getText().toString();
				String iccidDigitsText = iccidLastFourInput.getText().toString();
				// Validation runs in stages: names, then SIM fields by registration type, then
				// identity fields by ID type, then address. Each stage runs only while
				// errorMessage is still empty, so only the first problem found is shown.
				if (firstName.length() == 0) {
					errorMessage = "First Name cannot be blank";
					errorInput = nameInput;
					errorInput.requestFocus();
				} else if (lastName.length() == 0) {
					errorMessage = "Surname cannot be blank";
					errorInput = surnameInput;
					errorInput.requestFocus();
				}
				if (errorMessage == "") {
					int networkId = selectedRegistrationType.getPosition();
					String networkName = selectedNetwork.getLabel().toString();
					switch(networkId) {
						case 1:
							if (regTypeText.equals(""))
								errorMessage = "Sim Card No.(ICCID) is required";
							else if (regTypeText.length() < 8)
								errorMessage = "Sim Card No.(ICCID) must be a min of 8 characters";
							break;
						case 2:
							if (regTypeText.equals(""))
								errorMessage = "Cellphone No. is required";
							else if (!MsisdnUtils.isValidMsisdn(regTypeText))
								errorMessage = "Cellphone No. invalid";
							else if (iccidDigitsText.equals(""))
								errorMessage = "Last 4 digits of ICCID is required";
							else if (iccidDigitsText.length() < 4)
								errorMessage = "Last 4 digits of ICCID must be 4 characters long";
							break;
						case 3:
							// Sim Ref needs at least 8 characters. Only networks other than the
							// name-matched one also need 4 ICCID digits, and an empty value there
							// reports the length message.
							if (regTypeText.equals(""))
								errorMessage = "Sim Ref is required";
							else if (regTypeText.length() < 8)
								errorMessage = "Sim Ref must be a min of 8 characters";
							else if(!networkName.equalsIgnoreCase("MTN"))
								if(iccidDigitsText.length() < 4)
									errorMessage = "Last 4 digits of ICCID must be 4 characters long";
							break;
						default:
							;
					}
					if (errorMessage == "") {
						int idTypeId = selectedIdType.getPosition();
						errorMessage = "";
						switch (idTypeId) {
							case 1:
								validateIdNumber();
								break;
							case 2:
								validatePassportFields();
								break;
							case 3:
								// A business registration needs a registration number of at least
								// 5 characters, then the owner's details checked as an SA ID or a
								// passport depending on ricaType.
								businessRegNoInput = (EditText) findViewById(R.id.BusinessRegNo);
								String businessRegNo = businessRegNoInput.getText().toString();
								if (businessRegNo.length() < 5)
									errorMessage = "Business Reg No must be at least 5 characters long";
								else if (ricaType == 1) {
									validateIdNumber();
								} else if (ricaType == 2) {
									validatePassportFields();
								}
								break;
							default:
								;

						}
						if (errorMessage == "") {
							if (address1Input.getText().length() < 5)
								errorMessage = "Address 1 must be at least 5 characters long";
							else if (address2Input.getText().length() < 5)
								errorMessage = "Address 2 is required";
							else if (address3Input.getText().length() < 5)
								errorMessage = "Address 3 must be at least 5 characters long";
							else if (postalCodeInput.getText().length() < 4)
								errorMessage = "Postal code must be at least 4 characters long";
						}
					}
				}
				if (!errorMessage.equals("")) {
					showAlert(errorMessage);
				} else {
					// Confirmation is required before anything is submitted; the Yes and No
					// handlers receive this activity.
					AlertDialog.Builder confirmAlert = new AlertDialog.Builder(this);
					confirmAlert.setMessage("Continue with this RICA registration?").
							setCancelable(false).setPositiveButton("Yes",
							new RegistrationConfirmListener(this)).
							setNegativeButton("No", new DialogCancelListener(this));
					AlertDialog.Builder alert = confirmAlert;
					alert.create().show();
				}
			} else {
				new RegistrationSubmitTask(this)
						.execute();
			}
		}
		if (v.getId() == R.id.scan) {
			scanTarget = 1;
			new IntentIntegrator(this).initiateScan();
		}
		if (v.getId() == R.id.scanID) {
			scanTarget = 2;
			// The ID field is cleared before scanning, so a failed or cancelled scan leaves it
			// empty rather than holding the old value.
			idNumberInput.setText("");
			new IntentIntegrator(this).initiateScan();
		}
	}
	/**
	 * Prepares the application, repositories and navigation drawer but does not build the form. It
	 * ends by showing a non-cancelable agreement dialog whose Agree and Disagree handlers take
	 * over from there. countryRepository and context must be set here before any form or country
	 * method runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rica_registration);
		setActionBarTitle(getString(R.string.navdrawer_rica_registration));
		context = this;
		application = (SmartRicaApplication) getApplication();
		countryRepository = application.getLogStore();
		appSettings = application.getConfigStore();
		options = new ArrayList<String>();
		options = getMenuItems(2);
		setupDrawer(options);
		AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
		alert2.setMessage(new SpannableString(
				getString(R.string.RicaRegistrationMessage))).setCancelable(false);
		alert2.setPositiveButton("Agree", new RegistrationTypeClickListener(this));
		alert2.setNegativeButton("Disagree", new DashboardRedirectListener(this));
		alert2.create().show();

	}

		/**
		 * Back clears the application's subscriber and opens the dashboard, then still passes the
		 * key to the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				application.subscriber = null;
				Intent intent = new Intent(this, DashboardActivity.class);
				startActivity(intent);
			}
			return super.onKeyDown(keyCode, event);
		}
}
