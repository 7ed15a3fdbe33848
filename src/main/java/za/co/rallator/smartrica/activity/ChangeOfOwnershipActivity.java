/*
 * Runs the change-of-ownership form. onCreate builds the network, SIM-identifier and ID-type
 * spinner items from reference data, attaches listener objects and fills the address country
 * spinner. Each spinner item is a Balance whose label is the display text, count is an icon and
 * position is a numeric code. The switches in updateRegTypeHint, updateOwnerIdType, onClick and
 * onActivityResult branch on that position (1, 2 or 3). Pressing the register button while it
 * reads "Change Ownership" runs a chained validation and then asks for confirmation, and any other
 * button text starts SubmitOwnershipTask directly. Barcode scans come back through
 * onActivityResult and fill the SIM fields.
 */
package za.co.rallator.smartrica.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.model.Balance;
import za.co.rallator.smartrica.model.DescriptionOrderedMap;
import za.co.rallator.smartrica.model.ReferenceInfo;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.model.SimIdentifierOrderedMap;
import za.co.rallator.smartrica.model.SortTextOrderedMap;
import za.co.rallator.smartrica.status.IdentityType;
import za.co.rallator.smartrica.status.SimIdentifierType;
import za.co.rallator.smartrica.util.ResourceMapper;

/**
 * Deprecation warnings are suppressed for the whole class, which uses deprecated APIs such as
 * ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class ChangeOfOwnershipActivity extends BaseActivity implements
		View.OnClickListener {
    SmartRicaApplication app;
    Context context;
	ReferenceDataDao countryRepository;
	RicaTransactionRepository dataStore;
	TextView statusText;
	Spinner countries;
	Spinner registrationType;
	EditText regTypeInput;
	EditText iccidLastFourDigits;
	EditText previousIdNumber;
	/**
	 * Chooses how the owner ID number is checked when the business ID type (position 3) is
	 * selected: 1 as an SA ID, 2 as a passport. It starts at 1.
	 */
	int idNumberType = 1;
	/**
	 * Chooses the check for the previous owner's number: 1 requires 13 characters, 2 requires at
	 * least 5, and any other value skips the check.
	 */
	int previousIdNumberType = 1;
	EditText idNumber, businessRegNo;
	Spinner idType;
	EditText passportExpiryDate;
	EditText alternateContactNo;
	EditText address1;
	EditText address2;
	EditText address3;
	TextView addressCountry;
	EditText postalCode;
	Button registerButton;
	RadioGroup ownerIdTypeGroup;
	private RadioGroup previousOwnerIdTypeGroup;
	private ProgressBar progressBar;

	/**
	 * Empty means the form is valid so far. Each validation step writes its message here, and
	 * later steps run only while it is still empty, so only the first failure is reported.
	 */
	private String validationError = "";
	String ownerNationality = "";
	String addressCountryName = "";

	private Set<ReferenceInfo> mainNetworks;

	private List<SortTextOrderedMap> networkRows;
	private List<SimIdentifierOrderedMap> simRows;
	private List<DescriptionOrderedMap> idTypeRows;
	ProgressDialog progressDialog;
	static final String TAG = ChangeOfOwnershipActivity.class.getSimpleName();

	private static int requestCounter;
	// Address Country Spinner
	private Spinner addressCountries;
	private ImageSpinnerAdapter networkAdapter;
	ImageSpinnerAdapter registrationAdapter;
	private Spinner networkSpinner;
	/**
	 * Set in onCreate from the network spinner's first item. Its label drives the MTN-specific
	 * branches in updateRegTypeHint, onClick and onActivityResult.
	 */
	static Balance selectedNetwork;
	ImageSpinnerAdapter idTypeAdapter;
	private ArrayList<Balance> networkItems = new ArrayList<Balance>();
	private List<String> idTypeNames;
	ArrayList<Balance> simItems = new ArrayList<Balance>();
	ArrayList<Balance> idTypeItems = new ArrayList<Balance>();
	String[] simIdentifiers = new String[0];
	String[] idTypeDescriptions = new String[0];
	/**
	 * Its position is the SIM identifier code from SimIdentifierType: 1 ICCID, 2 cellphone number,
	 * 3 kit or SIM reference number, as the hint switch shows.
	 */
	static Balance selectedRegistrationType;
	/**
	 * onClick reads its position to choose the owner check: 1 SA ID, 2 passport, 3 business
	 * registration. It must be non-null by the time the register button is validated.
	 */
	static Balance selectedIdType;
	static Session ownershipResult;
	static String defaultPreviousIdType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_of_ownership);
		setActionBarTitle(getString(R.string.navdrawer_change_of_ownership));
		context = this;
		app = (SmartRicaApplication) getApplication();
		// Country names, networks and network codes come from the application's log store, while
		// the transaction repository comes from its config store.
		countryRepository = app.getLogStore();
		dataStore = app.getConfigStore();

		idTypeNames = new ArrayList<String>();
		// The list returned by getMenuItems(2) replaces the empty list created just above and
		// feeds the navigation drawer.
		idTypeNames = getMenuItems(2);

		setupDrawer(idTypeNames);
		// loadNetworks replaces networkItems with a new list, so it has to run before
		// networkAdapter is built below. An adapter built first would keep the old, empty list.
		loadNetworks();

		progressBar = (ProgressBar) findViewById(R.id.registerProgressBar);
		registrationLayout = (LinearLayout) findViewById(R.id.registrationLayout);
		statusText = (TextView) findViewById(R.id.rechargeStatus);
		addressCountry = (TextView) findViewById(R.id.rechargeErrorMessage);

		scanButton = (ImageView) findViewById(R.id.scan);

		scanButton.setOnClickListener(this);
		
		name = (EditText) findViewById(R.id.name);
		surname = (EditText) findViewById(R.id.surname);
		registrationType = (Spinner) findViewById(R.id.registrationType);
		idType = (Spinner) findViewById(R.id.idType);
		passportExpiryDate = (EditText) findViewById(R.id.passortExiryDate);
		passportExpiryDate.addTextChangedListener(passportExpiryWatcher);

		alternateContactNo = (EditText) findViewById(R.id.alternateContactNo);
		
		networkAdapter = new ImageSpinnerAdapter(this, networkItems);
		networkSpinner = (Spinner) findViewById(R.id.network);
		networkSpinner.setAdapter(networkAdapter);
		networkSpinner.setOnItemSelectedListener(new PrimarySpinnerListener(this));

		// Right after setAdapter the spinner reports its first item, so at least one network must
		// exist or loadSimIdentifiers receives null.
		selectedNetwork = (Balance) networkSpinner.getSelectedItem();
		// Same ordering rule as for networks: simItems is rebuilt here before registrationAdapter
		// wraps it.
		loadSimIdentifiers(selectedNetwork);
			
		registrationAdapter = new ImageSpinnerAdapter(context, simItems);
		registrationType.setAdapter(registrationAdapter);
		registrationType.setOnItemSelectedListener(new SecondarySpinnerAltListener(this));

		// Update Registration Type Hint 
		selectedRegistrationType = (Balance) registrationType.getSelectedItem();
		// Sets the SIM input hint and the visibility of the ICCID-digits field from the initial
		// network and registration type, before any listener fires.
		updateRegTypeHint(selectedNetwork, selectedRegistrationType);

		previousIdNumber = (EditText) findViewById(R.id.previousIdNumber);
		defaultPreviousIdType = IdentityType.ID.name();
		previousOwnerIdTypeGroup =(RadioGroup) findViewById(R.id.rgPreviousOwnerIdType);

		previousOwnerIdTypeGroup.setOnCheckedChangeListener(new PreviousOwnerTypeListener(this));

		// Rebuilds idTypeItems before idTypeAdapter takes it, for the same reason as the network
		// list.
		loadIdTypes();
		idTypeAdapter = new ImageSpinnerAdapter(this, idTypeItems);
		idType.setAdapter(idTypeAdapter);
		idType.setOnItemSelectedListener(new TertiarySpinnerAltListener(this));

		address1 = (EditText) findViewById(R.id.Address1);
		address2 = (EditText) findViewById(R.id.Address2);
		address3 = (EditText) findViewById(R.id.Address3);
		postalCode = (EditText) findViewById(R.id.PostalCode);

		addressCountries = (Spinner) findViewById(R.id.spnAddressCountries);
		addressCountries.setOnItemSelectedListener(new OwnerTextSpinnerListener(this));
		

		
		String[] data = getCountryNames();
		// The address country defaults to SOUTH AFRICA when it is in the list, otherwise to the
		// first entry.
		populateAddressCountries(data, "SOUTH AFRICA");

		// assign the selected country to the address country variable
		if (data.length != 0)
			addressCountryName = addressCountries.getSelectedItem().toString();

		
		registerButton = (Button) findViewById(R.id.ricaRegisterButton);
		registerButton.setOnClickListener(this);
	}

	// Show the transaction status and error message of the current session
	void showStatus() {
		// ownershipResult is static and must be set before this is called. addressCountry is bound to
		// the error-message view, so the error text is shown there.
		statusText.setText(ownershipResult.getStatus().getLabel().toString());
		statusText.setVisibility(View.VISIBLE);
		addressCountry.setText(ownershipResult.getMessage().toString());
		addressCountry.setVisibility(View.VISIBLE);
		addressCountry.setFocusable(true);
		addressCountry.requestFocus();
	}

	/**
	 * Each identifier name from SimIdentifierType becomes a row holding the name, its icon and its
	 * numeric code. The rows are sorted and then turned into Balance items (label = name, count =
	 * icon, position = code). simIdentifiers and simItems are replaced, not cleared, so an adapter
	 * made earlier keeps the previous list.
	 */
	void loadSimIdentifiers(Balance net) {
		String networkName = net.getLabel().toString();
		simIdentifiers = null;
		simIdentifiers = SimIdentifierType.namesFor(networkName);

		simRows = new ArrayList<SimIdentifierOrderedMap>();
		simItems = new ArrayList<Balance>();
		// iterate through the simIdentifiers array and load the rows array list
		for (int i = 0; i < simIdentifiers.length; i++) {
			SimIdentifierOrderedMap simRow = new SimIdentifierOrderedMap();
			simRow.put("sim_identifier", simIdentifiers[i].toString());
			simRow.put("NetworkImage", ResourceMapper.getSimIcon(simIdentifiers[i].toString()));
			simRow.put("SIM_IDENTIFIER_ID",
					Integer.toString(SimIdentifierType.codeForName(simIdentifiers[i].toString())));
			simRow.setAscending();
			simRows.add(simRow);
		}

		Collections.sort(simRows);

		// iterate through the rows and populate the simItems array list
		for (SimIdentifierOrderedMap simRow1 : simRows) {
			Balance simItem = new Balance();

			for (Map.Entry<String, Object> entry : simRow1.entrySet()) {

				// Keys are matched ignoring case. The stored NetworkImage entry is not read,
				// because the icon is looked up again from the name.
				if (entry.getKey().equalsIgnoreCase("sim_identifier")) {
					simItem.setLabel(entry.getValue().toString());
					simItem.setCount(ResourceMapper
							.getSimIcon(entry.getValue().toString()));
				}

				if (entry.getKey().equalsIgnoreCase("SIM_IDENTIFIER_ID")) {
					// The code was stored as a string, so it is parsed back here. A non-numeric
					// value would throw NumberFormatException.
					simItem.setPosition(Integer.valueOf(entry.getValue()
							.toString()));
				}
			}
			simItems.add(simItem);
		}
	}

	/**
	 * Each label gets its index in IdentityType.supportedLabels() plus one, assigned before the
	 * descending sort, so the position stays tied to the label rather than to the display order.
	 * For example, labels [A, B, C] get 1, 2 and 3, and B keeps position 2 wherever it is shown,
	 * which is the value the switches in updateOwnerIdType and onClick test.
	 */
	final void loadIdTypes() {
		idTypeRows = null;
		idTypeRows = new ArrayList<DescriptionOrderedMap>();
		idTypeDescriptions = null;
		idTypeDescriptions = IdentityType.supportedLabels();
		idTypeItems = null;
		idTypeItems = new ArrayList<Balance>();
		// iterate through the idTypeDescriptions array and load the rows array list
		for (int i = 0; i < idTypeDescriptions.length; i++) {
			DescriptionOrderedMap idTypeRow = new DescriptionOrderedMap();
			idTypeRow.put("description", idTypeDescriptions[i]);
			idTypeRow.put("ID_TYPE_ID", i + 1);
			idTypeRow.put("NetworkImage", ResourceMapper.getIdTypeIcon(idTypeDescriptions[i]));
			idTypeRow.setDescending();
			idTypeRows.add(idTypeRow);
		}

		Collections.sort(idTypeRows);

		// iterate through the rows and populate the idTypeItems array list
		for (DescriptionOrderedMap idTypeRow1 : idTypeRows) {
			Balance idTypeItem = new Balance();

			for (Map.Entry<String, Object> entry : idTypeRow1.entrySet()) {

				if (entry.getKey().equalsIgnoreCase("description")) {
					idTypeItem.setLabel(entry.getValue().toString());
					idTypeItem.setCount(ResourceMapper
							.getIdTypeIcon(entry.getValue().toString()));
				}

				if (entry.getKey().equalsIgnoreCase("ID_TYPE_ID")) {
					idTypeItem.setPosition(Integer.valueOf(entry.getValue()
							.toString()));
				}
			}
			idTypeItems.add(idTypeItem);
		}
	}

	// Adjust the owner ID fields to the selected ID type
	void updateOwnerIdType(Balance ownerIdType) {
		// Positions follow loadIdTypes. 1: numeric input up to 13 characters, with SOUTH AFRICA
		// preselected. 2: text up to 100 characters, expiry and contact fields shown, and a
		// nationality list from getNationalityNames with its first entry selected. 3: numeric
		// input up to 13 characters with the business layout shown. Any other position leaves the
		// input as it was and clears the prompt.
		int idTypeId = ownerIdType.getPosition();
		idNumber = (EditText) findViewById(R.id.IdNumber);
		businessRegNo = (EditText) findViewById(R.id.BusinessRegNo);
		LinearLayout businessLayout = (LinearLayout) findViewById(R.id.BusinessRegistrationLayout);
		String prompt = "Nationality";
		String hint = "";
		String[] data;
		switch (idTypeId) {
			case 1:
				idNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
				idNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
				businessLayout.setVisibility(View.GONE);
				passportExpiryDate.setVisibility(View.GONE);
				alternateContactNo.setVisibility(View.GONE);
				// Fields being hidden are also emptied, so text left over from an earlier passport
				// selection is not kept.
				passportExpiryDate.setText("");
				alternateContactNo.setText("");
				data = getCountryNames();
				populateCountries(data, "SOUTH AFRICA");
				hint = "ID No";
				break;
			case 2:
				idNumber.setInputType(InputType.TYPE_CLASS_TEXT);
				idNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
				businessLayout.setVisibility(View.GONE);
				passportExpiryDate.setVisibility(View.VISIBLE);
				alternateContactNo.setVisibility(View.VISIBLE);
				passportExpiryDate.setText("");
				alternateContactNo.setText("");
				data = getNationalityNames();
				populateCountries(data, data[0]);
				hint = "Passport No";
				break;
			case 3:
				businessRegNo.setText("");
				idNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
				idNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
				businessLayout.setVisibility(View.VISIBLE);
				passportExpiryDate.setVisibility(View.GONE);
				alternateContactNo.setVisibility(View.GONE);
				passportExpiryDate.setText("");
				alternateContactNo.setText("");
				data = getCountryNames();
				populateCountries(data, "SOUTH AFRICA");
				hint = "Owner ID No";
				prompt = "Owner Nationality";
				break;
			default:
				// data stays null for unknown positions, and the check at the end uses that to
				// skip reading a nationality.
				data = null;
				prompt = "";
				break;
		}
		idNumber.setHint(hint);
		ownerIdTypeGroup = (RadioGroup) findViewById(R.id.rgOwnerIdType);
		// Both listeners are set again on every call. Setting a listener replaces the previous
		// one, so repeated calls do not stack them.
		ownerIdTypeGroup.setOnCheckedChangeListener(new OwnerTypeListener(this));
		businessRegNo = (EditText) findViewById(R.id.BusinessRegNo);
		countries = (Spinner) findViewById(R.id.spnCountries);
		countries.setPrompt(prompt);
		countries.setOnItemSelectedListener(new OwnerSpinnerListener(this));
		if (data != null && data.length > 0) {
			// populateCountries ran before the spinner's listener was set, so the preselected
			// nationality is read directly here.
			ownerNationality = countries.getSelectedItem().toString();
		}
	}

	/**
	 * Only the length is checked: fewer than 13 characters fails. The owner ID input is capped at
	 * 13 by its LengthFilter for positions 1 and 3, so passing there means exactly 13. A passing
	 * value leaves validationError untouched.
	 */
	private void validateIdNumber(String idNumber) {
		if (idNumber.length() < 13) {
			validationError = "SA ID number must be 13 characters long";
		}
	}

	// Passport numbers
	private void validatePassport(String passportNumber) {
		if (passportNumber.length() < 5) {
			validationError = "Passport number must be at least 5 characters long";
			idNumber.requestFocus();
		} else {
			// check the passport expiry date field
			if (passportExpiryDate.length() < 10 || passportExpiryDate.length() > 10) {
				validationError = "Please enter a valid passport expiry date";
				passportExpiryDate.setText("");
				passportExpiryDate.requestFocus();
			} else if (parseDate(passportExpiryDate.getText().toString()) == null) {
				validationError = "Please enter a valid passport expiry date";
				passportExpiryDate.setText("");
				passportExpiryDate.requestFocus();
			} else {
				// check the contact number
				if (alternateContactNo.length() < 10) {
					validationError = "Please enter a valid contact number";
					alternateContactNo.requestFocus();
				}
			}
		}
	}

	/**
	 * Each main network becomes a row holding its text, its index, its icon and a numeric sortText
	 * from the network code lookup. After sorting, each row becomes a Balance with the network
	 * name as label, its icon as count and its reference index as position.
	 */
	private void loadNetworks() {
		mainNetworks = app.getLogStore().getMainNetworks();
		networkRows = new ArrayList<SortTextOrderedMap>();
		networkItems = new ArrayList<Balance>();

		// iterate through the mainNetworks set and load the rows array list
		for (ReferenceInfo element : mainNetworks) {
			SortTextOrderedMap networnRow = new SortTextOrderedMap();
			networnRow.put("description_s", element.getText());
			networnRow.put("id", Integer.toString(element.getIndex()));
			networnRow
					.put("NetworkImage", ResourceMapper.getNetworkIcon(element.getText()));
			networnRow.put(
					"sortText",
					Integer.valueOf(app.getLogStore().getNetworkCode(
							element.getText())));
			networnRow.setAscending();
			networkRows.add(networnRow);
		}
		Collections.sort(networkRows);
		// iterate through the networkRow and populate the networkItems array
		// list
		for (SortTextOrderedMap networkRow : networkRows) {
			Balance networkItem = new Balance();
			for (Map.Entry<String, Object> entry : networkRow.entrySet()) {
				if (entry.getKey().equalsIgnoreCase("description_s")) {
					networkItem.setLabel(entry.getValue().toString());
					networkItem.setCount(ResourceMapper
							.getNetworkIcon(entry.getValue().toString()));
				}
				if (entry.getKey().equalsIgnoreCase("id")) {
					networkItem.setPosition(Integer.valueOf(entry.getValue()
							.toString()));
				}
			}
			networkItems.add(networkItem);
		}

	}

	/**
	 * The array is sized to the list, so toArray fills it instead of allocating another. An empty
	 * list gives an empty array, which the populate methods turn into a disabled placeholder.
	 */
	final String[] getCountryNames() {
		List<String> items = countryRepository.getCountryNames();
		String[] countries = new String[items.size()];
		items.toArray(countries);
		return countries;
	}

	final String[] getNationalityNames() {
		List<String> items = countryRepository
				.getCountryNamesExceptSouthAfrica();
		String[] countries = new String[items.size()];
		items.toArray(countries);
		return countries;
	}

	/**
	 * Binds the nationality spinner to data and selects the first entry exactly equal to
	 * previousName (case-sensitive), or index 0 if none matches. With no data it shows one
	 * placeholder entry and disables the spinner.
	 */
	final void populateCountries(String[] data, String previousName) {
		Spinner spinner = (Spinner) findViewById(R.id.spnCountries);
		String[] msg = { "No Countries to select!" };
		if (data.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_custom_text_view, data);
			adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
			spinner.setAdapter(adapter);
			for (int i = 0; i < data.length; i++)
				if (data[i].equals(previousName)) {
					spinner.setSelection(i, true);
					return;
				}
			spinner.setSelection(0, true);
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_custom_text_view, msg);
			adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
			spinner.setAdapter(adapter);
			spinner.setEnabled(false);
		}

	}

	/**
	 * Position 1 hides the ICCID-digits field with INVISIBLE, so it keeps its layout space.
	 * Position 2 shows it, and position 3 shows it except on MTN. For example, a network labelled
	 * "mtn" with position 3 matches ignoring case, giving the hint "Kit number" and a hidden
	 * digits field. Other positions leave visibility unchanged and set an empty hint.
	 */
	void updateRegTypeHint(Balance net, Balance type) {
		String netName = net.getLabel().toString();
		int regType = type.getPosition();
		regTypeInput = (EditText) findViewById(R.id.regTypeInput);
		iccidLastFourDigits = (EditText) findViewById(R.id.iccidLastFourDigits);
		String hint = "";
		switch (regType) {
			case 1:
				iccidLastFourDigits.setVisibility(View.INVISIBLE);
				hint = "SIM Card No(ICCID)";
				break;
			case 2:
				iccidLastFourDigits.setVisibility(View.VISIBLE);
				hint = "Cellphone number";
				break;
			case 3:
				// get the selected network name to test if its MTN
				if (netName.equalsIgnoreCase("MTN")) {
					iccidLastFourDigits.setVisibility(View.INVISIBLE);
					hint = "Kit number";
				} else {
					iccidLastFourDigits.setVisibility(View.VISIBLE);
					hint = "SIM Ref number";
				}
				break;
		}

		regTypeInput.setHint(hint);

	}

	/**
	 * Uses the same selection and empty-list rules as populateCountries, applied to the address
	 * country spinner.
	 */
	private void populateAddressCountries(String[] data, String previousName) {
		Spinner spinner = (Spinner) findViewById(R.id.spnAddressCountries);
		String[] msg = {"No Countries to select!"};

		if (data.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_custom_text_view, data);
			adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
			spinner.setAdapter(adapter);
			for (int i = 0; i < data.length; i++)
				if (data[i].equals(previousName)) {
					spinner.setSelection(i, true);
					return;
				}
			spinner.setSelection(0, true);
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_custom_text_view, msg);
			adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
			spinner.setAdapter(adapter);
			spinner.setEnabled(false);

		}

	}

	// The on click listener that helps capture click events
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ricaRegisterButton) {
			Button button = (Button) view;

			// The keyboard is hidden first so it does not cover the alert or the confirmation
			// dialog.
			hideKeyboard(postalCode);

			// Validate the form while the button reads "Change Ownership", otherwise submit
			if (button.getText().equals("Change Ownership")) {
				validationError = "";

				String name1 = name.getText().toString();
				String surname1 = surname.getText().toString();
				String idNo = idNumber.getText().toString();
				String prevIdNo = previousIdNumber.getText().toString();
				String sim = regTypeInput.getText().toString();
				String iccid = iccidLastFourDigits.getText().toString();

				// Validate First Name
				if (name1.length() == 0) {
					validationError = "First Name cannot be blank";
					name.requestFocus();
					// Validate Surname
				} else if (surname1.length() == 0) {
					validationError = "Surname cannot be blank";
					surname.requestFocus();
				}

				// Validate registration type
				if (validationError == "") {
					int registrationNo = selectedRegistrationType.getPosition();
					String netName = selectedNetwork.getLabel().toString();
					switch (registrationNo) {
						case 1:
							if (sim.isEmpty()) {
								validationError = "Sim Card No.(ICCID) is required";
							} else if (sim.length() < 8) {
								validationError = "Sim Card No.(ICCID) must be a min of 8 characters";
							}
							break;
						case 2:
							if (sim.isEmpty()) {
								validationError = "Cellphone No. is required";
							} else if (sim.length() < 8) {
								validationError = "Cellphone No. must be a min of 8 characters";
							} else if (iccid.isEmpty()) {
								validationError = "Last 4 digits of ICCID is required";
							} else if (iccid.length() < 4) {
								validationError = "Last 4 digits of ICCID must be 4 characters long";
							}
							break;
						case 3:
							if (sim.isEmpty()) {
								validationError = "Sim Ref is required";
							} else if (sim.length() < 8) {
								validationError = "Sim Ref must be a min of 8 characters";
							} else if (!netName.equalsIgnoreCase("MTN")) {
								// On a non-MTN network an empty digits field fails here with the
								// length message, since 0 is below 4.
								if (iccid.length() < 4) {
									validationError = "Last 4 digits of ICCID must be 4 characters long";
								}
							}
					}
				}

				// Validate ID/Passport
				if (validationError == "") {
					validationError = "";
					// Case 2 applies only the 5-character minimum. The expiry and contact checks
					// in validatePassport read the new owner's fields.
					switch (previousIdNumberType) {
						case 1:
							validateIdNumber(prevIdNo);
							break;
						case 2:
							if (prevIdNo.length() < 5) {
								validationError = "Passport number must be at least 5 characters long";
							}
							break;
					}
					// Validate the Ownership ID or Passport
					if (validationError == "") {
						validationError = "";
						switch (selectedIdType.getPosition()) {
							case 1:
								validateIdNumber(idNo);
								break;
							case 2:
								validatePassport(idNo);
								break;
							case 3:
								// For a business owner, the registration number must have at least
								// 5 characters before the owner ID number is checked according to
								// idNumberType.
								businessRegNo = (EditText) findViewById(R.id.BusinessRegNo);
								if (businessRegNo.getText().toString().length() < 5) {
									validationError = "Business Reg No must be at least 5 characters long";
								} else {
									switch (idNumberType) {
										case 1:
											validateIdNumber(idNo);
											break;
										case 2:
											validatePassport(idNo);
											break;
									}
								}
								break;
						}

						// Test the current address
						if (validationError == "") {

							// Validate address details
							if (address1.getText().length() < 5) {
								validationError = "Address 1 must be at least 5 characters long";
							} else if (address2.getText().length() < 5) {
								validationError = "Address 2 is required";
							} else if (address3.getText().length() < 5) {
								validationError = "Address 3 must be at least 5 characters long";
							} else if (postalCode.getText().length() < 4) {
								validationError = "Postal code must be at least 4 characters long";
							}
						}
					}
				}

				// Notify of any possible failed validation steps
				if (!validationError.equals("")) {
					showAlert(validationError);
				} else {
					// Prompt to confirm the ownership change transaction
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// Because the dialog is not cancelable, it closes only through Yes or No, and
					// Yes hands off to SubmitOwnershipListener.
					builder.setMessage("Continue with this Change of Ownership?").setCancelable(false)
							.setPositiveButton("Yes", new SubmitOwnershipListener(this))
							.setNegativeButton("No", new CancelDialogListener(this));
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}

			} else {
                 // Any other button text submits directly, without running the validation above.
                 new SubmitOwnershipTask(this).execute();
			}
		}

		// Scan a barcode
		if (view.getId() == R.id.scan) {
			IntentIntegrator scanIntegrator = new IntentIntegrator(this);
			scanIntegrator.initiateScan();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that did not come from the scanner request,
		// so other activity results are ignored.
		IntentResult result = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (result != null) {
			try {
				String scanContent = result.getContents();
				String netName = selectedNetwork.getLabel().toString();

				regTypeInput = (EditText) findViewById(R.id.regTypeInput);
				iccidLastFourDigits = (EditText) findViewById(R.id.iccidLastFourDigits);

				// Holds the trimmed length, used to slice off the last four characters. For
				// example, a 16-character scan gives subSequence(12, 16). A scan shorter than 4
				// characters makes subSequence throw, as does a cancelled scan with null contents;
				// both end in the catch below and leave the fields unchanged.
				int registrationNo = scanContent.trim().length();
				String scanContenticcid4Digits = scanContent
						.trim()
						.subSequence(registrationNo - 4,
								registrationNo).toString();

				int regType = selectedRegistrationType.getPosition();

				// Cases match updateRegTypeHint. Case 1 writes the full untrimmed content, while
				// cases 2 and 3 (non-MTN) fill only the four digits, leaving the main number to be
				// typed by hand.
				switch (regType) {
					case 1:
						regTypeInput.setText(scanContent);
						break;
					case 2:
						iccidLastFourDigits.setText(scanContenticcid4Digits);
						break;
					case 3:
						// get the selected network name to test if its MTN
						if (netName
								.equalsIgnoreCase("MTN")) {
							regTypeInput.setText(scanContent);
						} else {
							iccidLastFourDigits
									.setText(scanContenticcid4Digits);
						}
						break;
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the application's subscriber and opens the dashboard, then still passes the
		// key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			app.subscriber = null;
			Intent regIntent = new Intent(ChangeOfOwnershipActivity.this,
					DashboardActivity.class);
			startActivity(regIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created during field initialisation, before onCreate runs, so it already exists when
	 * onCreate attaches it to the expiry field.
	 */
	TextWatcher passportExpiryWatcher = new OwnershipDateTextWatcher(this);

	private ImageView scanButton;
	View registrationLayout;
	EditText surname;
	EditText name;
}
