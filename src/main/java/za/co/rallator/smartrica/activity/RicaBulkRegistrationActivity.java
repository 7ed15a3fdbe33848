/*
 * Collects one owner's identity and address plus up to twenty SIM identifiers, and turns them into
 * a batch of bulk RICA registration records. Twenty table rows from the layout are tracked by
 * their input view id in two maps: rowFilled, which is true while a row is free, and rowViews,
 * which holds the row's other view ids and its identifier type. showNextRow claims the lowest free
 * key, removeRow shifts later rows up over a removed one, and clearRows and initRows reset both
 * maps. onClick validates the names, each in-use row, the identity for the chosen ID type and the
 * address, then asks for confirmation. saveRegistrations reads the rows collected in pendingRows
 * and stores one record per row under a single batch id. setUpViews needs loadNetworks to have
 * run, and onActivityResult routes scans by the static scanAction.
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.model.SimIdentifierOrderedMap;
import za.co.rallator.smartrica.model.SortTextOrderedMap;
import za.co.rallator.smartrica.status.IdentityType;
import za.co.rallator.smartrica.status.SimIdentifierType;
import za.co.rallator.smartrica.util.MsisdnUtils;
import za.co.rallator.smartrica.util.ResourceMapper;

/**
 * The activity is its own click listener, so one onClick switch handles the register, scan,
 * add-row and remove-field buttons. Any view id that switch does not match is treated as a row's
 * remove button.
 */
public class RicaBulkRegistrationActivity extends BaseActivity implements View.OnClickListener
{
    EditText nameInput;
    EditText surnameInput;
    EditText idNumberInput;
    EditText passportExpiryInput;
    EditText businessRegNoInput;
    RadioGroup ownerIdTypeGroup;
    /**
     * Picks the rules that check a business owner's ID number in onClick: 1 applies the SA ID
     * length rule and 2 the passport rules. It starts at 1, matching the SA ID radio button that
     * setUpIdentityFields checks.
     */
    int idValidationMode = 1;
    ImageView scanIdButton;
    EditText address1Input;
    EditText address2Input;
    EditText address3Input;
    EditText alternateContactInput;
    EditText postalCodeInput;
    TextView errorMessage;
    /**
     * Holds the first validation message of the current Register attempt. It is only ever assigned
     * string literals, so the == "" tests in onClick compare against the same interned empty
     * string; assigning a computed empty string would make those tests fail.
     */
    private String validationError = "";
    Spinner addressCountrySpinner;
    Spinner regTypeSpinner;
    private EditText regTypeInput;
    private EditText iccidInput;
    Button registerButton;
    Spinner countrySpinner;
    Spinner networkSpinner;
    /**
     * Static, like selectedRegType and selectedIdType, so the chosen network and types are shared
     * by every instance of this activity and keep their values after one instance ends.
     */
    static Balance selectedNetwork;
    static Balance selectedRegType;
    Context context;
    /**
     * Country names chosen in the owner and address spinners. saveRegistrations turns each one
     * into a code through dataAccess and stores both the name and the code.
     */
    String ownerCountry = "";
    String addressCountry = "";
    RicaTransactionRepository registrationService;
    ProgressBar progressBar;
    List<SortTextOrderedMap> networkRows;
    Set<ReferenceInfo> networkSet;
    ImageSpinnerAdapter networkAdapter;
    ImageSpinnerAdapter regTypeAdapter;
    private List<SimIdentifierOrderedMap> simRows;
    static final String TAG = RicaBulkRegistrationActivity.class.getSimpleName();
    Spinner idTypeSpinner;
    static Balance selectedIdType;
    ImageSpinnerAdapter idTypeAdapter;
    private List<DescriptionOrderedMap> idTypeRows;
    /**
     * Tells onActivityResult what a returned scan is for: 1 means a SIM identifier, 2 means an ID
     * number, and 0 or any other value means the scan is ignored. Every path in onActivityResult
     * resets it to 0.
     */
    private static int scanAction;
    ReferenceDataDao dataAccess;
    private List<String> countryNames;
    ArrayList<Balance> networkItems = new ArrayList<>();
    ArrayList<Balance> simItems = new ArrayList<>();
    TextView statusText;
    ArrayList<Balance> idTypeItems = new ArrayList<>();
    SmartRicaApplication app;
    ProgressDialog progressDialog;
    Session registrationResult;

    String[] simIdentifiers = new String[]{};
    static List<Session> pendingRecords;
    String[] idTypeArray = new String[]{};
    /**
     * Keyed by each row's input view id. A value of true means the row is free and hidden; false
     * means it is shown and in use.
     */
    HashMap<Integer, Boolean> rowFilled = new HashMap<>();

    /**
     * Keyed by the same input id. Each list holds the row id, the number label id, the ICCID input
     * id, the remove button id, and then the identifier type code, which is 0 while the row is
     * unset.
     */
    HashMap<Integer, ArrayList<Integer>> rowViews = new HashMap<>();
    private HashMap<Integer, ArrayList<String>> rowLabels = new HashMap<>();
    /**
     * Input ids of the in-use rows, sorted, as collected by the last Register validation.
     * saveRegistrations builds one record from each entry.
     */
    ArrayList<Integer> pendingRows = new ArrayList<>();
    ImageView addFieldsButton;
    ImageView removeFieldsButton;
    /**
     * The number the next shown row gets, so rowCount - 1 rows are shown at any time. It is
     * static, so it outlives an instance; clearRows sets it back to 1.
     */
    static int rowCount=1;
    /**
     * The bulk transaction id shared by every record of the last saved batch.
     */
    static long batchId;
    View registrationLayout;

    TextWatcher passportDateWatcher = new DateTextWatcher(this);


    void loadNetworks()
    {
        // Builds the network spinner items. Each network becomes a map keyed for sorting by its
        // numeric network code, and then a Balance whose label is the network text, whose count is
        // its icon and whose position is its index.
        networkSet = app.getLogStore().getAllNetworks();
        networkRows = new ArrayList<>();
        networkItems = new ArrayList<>();
        for (ReferenceInfo info : networkSet){
            SortTextOrderedMap map = new SortTextOrderedMap();
            map.put("description_s", info.getText());
            map.put("id", Integer.toString(info.getIndex()));
            map.put("NetworkImage", ResourceMapper.getNetworkIcon(info.getText()));
            // The sort key is the network code parsed as an integer. A non-numeric code makes
            // Integer.valueOf throw NumberFormatException, which aborts the load.
            int sortOrder = Integer.valueOf(ReferenceDataDao.getNetworkCode(info.getText()));
            map.put("sortText", sortOrder);
            map.setAscending();
            networkRows.add(map);
        }
        Collections.sort(networkRows);

        // Converts the sorted maps to Balance items in the same order. The spinner shows
        // networkItems, so its order follows the ascending code sort.
        for (SortTextOrderedMap ref : networkRows){
            Balance item = new Balance();

            for (Map.Entry<String, Object> entry : ref.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("description_s")) {
                    item.setLabel(entry.getValue().toString());
                    item.setCount(ResourceMapper.getNetworkIcon(entry.getValue().toString()));
                }
                // The id becomes the item's position, and saveRegistrations later stores that
                // position as the record's network id.
                if (entry.getKey().equalsIgnoreCase("id")) {
                    item.setPosition(Integer.valueOf(entry.getValue().toString()));
                }
            }
            networkItems.add(item);
        }
    }


    // Shows the first free row and sets it up for the selected SIM identifier type
    void showNextRow(Balance network, Balance identifierType)
    {
        // The identifier type comes from the spinner item's position: 1 means ICCID, 2 means a
        // cellphone number plus the ICCID's last four digits, and 3 means a reference number.
        String networkName = network.getLabel().toString();
        int type = identifierType.getPosition();
        // Keys are resource ids sorted numerically, and the first free one (value true) is taken.
        // removeRow relies on this same sorted order matching the shown row numbers.
        ArrayList<Integer> sortedKeys = new ArrayList<>(rowFilled.keySet());
        Collections.sort(sortedKeys);
        // Stays 0 when no row is free, so the loop below matches no key and no row is shown.
        int freeKey = 0;
        for (Integer key : sortedKeys) {
            if (rowFilled.get(key)) {
                freeKey = key;
                break;
            }
        }

        for (Integer key : rowViews.keySet()) {
            if (key.intValue() != freeKey) {
                continue;
            }
            ArrayList<Integer> vals = rowViews.get(key);
            TableRow row = (TableRow) findViewById(vals.get(0));
            TextView rowLabel = (TextView) findViewById(vals.get(1));
            // Labels the row with the current rowCount; for example, the third row shown gets "3".
            // removeRow and the remove-fields button both find rows by this text.
            rowLabel.setText(Integer.valueOf(rowCount).toString());
            EditText input = (EditText) findViewById(freeKey);
            EditText iccid = (EditText) findViewById(vals.get(2));
            ImageView removeBtn = (ImageView) findViewById(vals.get(3));
            removeBtn.setOnClickListener(this);
            row.setVisibility(View.VISIBLE);
            rowLabel.setVisibility(View.VISIBLE);
            input.setVisibility(View.VISIBLE);
            removeBtn.setVisibility(View.VISIBLE);
            String hint;
            // Only the ICCID field and the hint vary with the type. For MTN, type 3 is a kit
            // number with no ICCID field; other networks show the ICCID field for its last four
            // digits.
            switch (type) {
                case 1:
                    iccid.setVisibility(View.GONE);
                    hint = "SIM Card No(ICCID)";
                    break;
                case 2:
                    iccid.setVisibility(View.VISIBLE);
                    hint = "Cellphone number";
                    break;
                case 3:
                    if (networkName.equalsIgnoreCase("MTN")) {
                        iccid.setVisibility(View.GONE);
                        hint = "Kit number";
                    } else {
                        iccid.setVisibility(View.VISIBLE);
                        hint = "SIM Ref number";
                    }
                    break;
                default:
                    hint = "";
                    break;
            }
            // Stores the type on the row, so validation and saving use the type chosen when the
            // row was added, even if the spinner changes later.
            vals.set(4, type);
            input.setHint(hint);
            // Marks the row as in use, so the next call picks a different free key.
            rowFilled.put(freeKey, false);
            rowViews.put(freeKey, vals);
            break;
        }
        // Incremented after the row is set up, so the next row gets the next number.
        rowCount++;
    }


    void populateCountrySpinner(String[] countries, String country)
    {
        // Fills the owner country spinner and selects the entry equal to country, or the first
        // entry when none matches. With an empty list it shows a single placeholder entry and
        // disables the spinner.
        Spinner countrySpinner = (Spinner) findViewById(R.id.spnCountries);
        String[] noCountry = new String[]{"No Countries to select!"};
        if (countries.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view, countries);
            adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
            countrySpinner.setAdapter(adapter);
            int loc = 0;
            for (int i = 0; i < countries.length; i++) {
                // Returns at the first match, so the fallback selection of index 0 below only runs
                // when country is not in the list.
                if (countries[i].equals(country)){
                    loc = i;
                    countrySpinner.setSelection(loc, true);
                    return;
                }
            }
            countrySpinner.setSelection(0, true);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view, noCountry);
            adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
            countrySpinner.setAdapter(adapter);
            countrySpinner.setEnabled(false);
        }
    }


    void setUpViews()
    {
        // Wires the shared views. networkItems must already be filled by loadNetworks, because the
        // selected network is read right after the adapter is set and is passed to
        // loadSimIdentifiers.
        progressBar = (ProgressBar) findViewById(R.id.registerProgressBar);
        registrationLayout = (LinearLayout) findViewById(R.id.registrationLayout);
        statusText = (TextView) findViewById(R.id.rechargeStatus);
        errorMessage = (TextView) findViewById(R.id.rechargeErrorMessage);
        addFieldsButton = (ImageView) findViewById(R.id.addRegistrationFields);
        addFieldsButton.setOnClickListener(this);
        removeFieldsButton = (ImageView) findViewById(R.id.removeRegistrationFields);
        removeFieldsButton.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.name);
        surnameInput = (EditText) findViewById(R.id.surname);
        regTypeSpinner = (Spinner) findViewById(R.id.registrationType);
        idTypeSpinner = (Spinner) findViewById(R.id.idType);

        networkAdapter = new ImageSpinnerAdapter(this, networkItems);
        networkSpinner = (Spinner) findViewById(R.id.network);
        networkSpinner.setAdapter(networkAdapter);
        networkSpinner.setOnItemSelectedListener(new BulkFirstSelectionListener(this));
        // Reads the initial selection at once, so loadSimIdentifiers can build the identifier list
        // for that network before any selection event arrives.
        selectedNetwork = (Balance) networkSpinner.getSelectedItem();
        loadSimIdentifiers(selectedNetwork);

        regTypeSpinner.setOnItemSelectedListener(new BulkSecondSelectionListener(this));
        // Read from whatever adapter the registration type spinner holds at this point; this
        // method sets none on it.
        selectedRegType = (Balance) regTypeSpinner.getSelectedItem();

        // loadIdTypes rebuilds idTypeItems before the adapter is created over that list. Creating
        // the adapter first would bind it to the old list.
        loadIdTypes();
        idTypeAdapter = new ImageSpinnerAdapter(this, idTypeItems);
        idTypeSpinner.setAdapter(idTypeAdapter);
        idTypeSpinner.setOnItemSelectedListener(new BulkRegTypeSelectionListener(this));

        address1Input = (EditText) findViewById(R.id.Address1);
        address2Input = (EditText) findViewById(R.id.Address2);
        address3Input = (EditText) findViewById(R.id.Address3);
        postalCodeInput = (EditText) findViewById(R.id.PostalCode);
        addressCountrySpinner = (Spinner) findViewById(R.id.spnAddressCountries);
        addressCountrySpinner.setOnItemSelectedListener(new BulkOptionListener(this));

        // Same fill as populateCountrySpinner, but for the address spinner. It prefers SOUTH
        // AFRICA and falls back to index 0 when that name is absent.
        String[] countries = getCountries();
        Spinner spinner = (Spinner) findViewById(R.id.spnAddressCountries);
        String[] noCountry = new String[]{"No Countries to select!"};
        if (countries.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view, countries);
            adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
            spinner.setAdapter(adapter);
            int loc = 0;
            for (int i = 0; i < countries.length; i++) {
                if (countries[i].equals("SOUTH AFRICA")) {
                    loc = i;
                    break;
                }
            }
            spinner.setSelection(loc, true);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view, noCountry);
            adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
            spinner.setAdapter(adapter);
            spinner.setEnabled(false);
        }
        // Read only when there are real countries. Otherwise addressCountry keeps its previous
        // value, which starts as "", and the placeholder text is never stored.
        if (countries.length != 0) {
            addressCountry = addressCountrySpinner.getSelectedItem().toString();
        }

        registerButton = (Button) findViewById(R.id.ricaRegisterButton);
        registerButton.setOnClickListener(this);
    }


    // Sets up the identity fields for the selected ID type (1 SA ID, 2 passport, 3 business)
    void setUpIdentityFields(Balance idType)
    {
        // The type is the ID type item's position, which loadIdTypes sets to the label's 1-based
        // index in IdentityType.supportedLabels(). These cases therefore depend on that order.
        int type = idType.getPosition();
        businessRegNoInput = (EditText) findViewById(R.id.BusinessRegNo);
        idNumberInput = (EditText) findViewById(R.id.IdNumber);
        passportExpiryInput = (EditText) findViewById(R.id.passortExiryDate);
        passportExpiryInput.addTextChangedListener(passportDateWatcher);
        alternateContactInput = (EditText) findViewById(R.id.alternateContactNo);
        scanIdButton = (ImageView) findViewById(R.id.scanID);
        scanIdButton.setOnClickListener(this);
        LinearLayout businessLayout = (LinearLayout) findViewById(R.id.BusinessRegistrationLayout);
        String countryPrompt = "Nationality";
        String idHint = "";
        String[] countries;
        switch (type) {
            case 1:
                // SA ID: numeric input capped at 13 characters. Combined with validateIdNumber's
                // minimum of 13, only exactly 13 characters pass.
                idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                idNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                businessLayout.setVisibility(View.GONE);
                passportExpiryInput.setVisibility(View.GONE);
                alternateContactInput.setVisibility(View.GONE);
                // Clears the passport-only fields. saveRegistrations reads them whatever the type,
                // so leftover values typed under another type would otherwise be stored.
                passportExpiryInput.setText("");
                alternateContactInput.setText("");
                idNumberInput.setEnabled(true);
                countries = getCountries();
                populateCountrySpinner(countries, "SOUTH AFRICA");
                idHint = "ID No";
                break;
            case 2:
                // Passport: free text up to 100 characters; validatePassport requires at least 5.
                idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                idNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                businessLayout.setVisibility(View.GONE);
                passportExpiryInput.setVisibility(View.VISIBLE);
                alternateContactInput.setVisibility(View.VISIBLE);
                passportExpiryInput.setText("");
                alternateContactInput.setText("");
                idNumberInput.setEnabled(true);
                // Passport nationality lists every country except South Africa and preselects the
                // first entry. This needs the list to have at least one entry.
                countries = getPassportCountries();
                populateCountrySpinner(countries, countries[0]);
                idHint = "Passport No";
                break;
            case 3:
                // Business: the reg number field is shown and cleared, and the ID field holds the
                // owner's ID, capped at 13 digits like an SA ID.
                businessRegNoInput.setText("");
                idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                idNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                businessLayout.setVisibility(View.VISIBLE);
                passportExpiryInput.setVisibility(View.GONE);
                alternateContactInput.setVisibility(View.GONE);
                passportExpiryInput.setText("");
                alternateContactInput.setText("");
                idNumberInput.setEnabled(true);
                countries = getCountries();
                populateCountrySpinner(countries, "SOUTH AFRICA");
                idHint = "Owner ID No";
                countryPrompt = "Owner Nationality";
                break;
            default:
                // For an unknown type, countries stays null, so ownerCountry is left unchanged
                // below.
                countries = null;
                countryPrompt = "";
                break;
        }
        idNumberInput.setHint(idHint);
        ownerIdTypeGroup = (RadioGroup) findViewById(R.id.rgOwnerIdType);
        // Checks the SA ID radio button before this call attaches its listener.
        ownerIdTypeGroup.check(R.id.rdSAID);
        ownerIdTypeGroup.setOnCheckedChangeListener(new IdTypeCheckedChangeListener(this));
        businessRegNoInput = (EditText) findViewById(R.id.BusinessRegNo);
        countrySpinner = (Spinner) findViewById(R.id.spnCountries);
        countrySpinner.setPrompt(countryPrompt);
        countrySpinner.setOnItemSelectedListener(new BulkOptionSelectedListener(this));
        // Takes the spinner's current selection as the owner country. It is skipped for an empty
        // list, so the placeholder text is never stored.
        if (countries != null && countries.length > 0) {
            ownerCountry = countrySpinner.getSelectedItem().toString();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Loads the layout, data stores and drawer, then shows a non-cancelable agreement dialog.
        // None of this class's setup methods are called here; Agree and Disagree are handled by
        // the two listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_rica_registration);
        setActionBarTitle(getString(R.string.navdrawer_bulk_rica_registration));
        context = this;
        app = (SmartRicaApplication) getApplication();
        dataAccess = app.getLogStore();
        registrationService = app.getConfigStore();


        countryNames = new ArrayList<>();
        // getMenuItems(2) replaces the empty list created just above, and its result feeds the
        // navigation drawer.
        countryNames = getMenuItems(2);

        setupDrawer(countryNames);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog cannot be dismissed except through Agree or
        // Disagree.
        alert.setMessage(new SpannableString(getString(R.string.RicaRegistrationMessage))).setCancelable(false);
        alert.setPositiveButton("Agree", new RicaBulkCancelClickListener(this));
        alert.setNegativeButton("Disagree", new FinishToDashboardClickListener(this));
        alert.create().show();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back clears the application's current subscriber and opens the dashboard, then still
        // passes the key on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            app.subscriber = null;
            Intent back = new Intent(this, DashboardActivity.class);
            startActivity(back);
        }
        return super.onKeyDown(keyCode, event);
    }



    private void removeRow(int index)
    {
        // index is a remove button id. The loop finds the row that owns it and reads that row's
        // shown number from its label; for example, "2" gives rowIndex 2.
        int rowIndex = 0;
        for (Integer key : rowViews.keySet())
        {
            ArrayList<Integer> vals = rowViews.get(key);
            if (vals.get(3) == index){
                TextView lblRowCount = (TextView) findViewById(vals.get(1));
                rowIndex = Integer.valueOf(lblRowCount.getText().toString());
                break;
            }
        }


        // Shifts every later row up by one. With sortedKeys in shown order, row n is
        // sortedKeys[n-1], so step i copies row i+1 into row i. Example: with rows 1 to 3 shown
        // and rowCount 4, removing row 2 runs only i = 2, copying row 3 into row 2.
        ArrayList<Integer> sortedKeys = new ArrayList(rowFilled.keySet());
        Collections.sort(sortedKeys);
        for (int i = rowIndex; i < rowCount - 1; i++){
            int nextKey = sortedKeys.get(i);
            int prevKey = sortedKeys.get(i - 1);
            ArrayList<Integer> nextVals = rowViews.get(nextKey);
            ArrayList<Integer> prevVals = rowViews.get(prevKey);
            TableRow nextRow = (TableRow) findViewById(nextVals.get(0));
            TextView prevRowLabel = (TextView) findViewById(prevVals.get(1));
            EditText nextIccid = (EditText) findViewById(nextVals.get(2));
            ImageView nextRemoveBtn = (ImageView) findViewById(nextVals.get(3));
            EditText nextInput = (EditText) findViewById(nextKey);
            TableRow prevRow = (TableRow) findViewById(prevVals.get(0));
            EditText prevIccid = (EditText) findViewById(prevVals.get(2));
            ImageView prevRemoveBtn = (ImageView) findViewById(prevVals.get(3));
            EditText prevInput = (EditText) findViewById(prevKey);
            // The identifier type is the only value that actually moves in rowViews. The ids
            // written back below are the previous row's own ids, found through the same list.
            int identifierType = nextVals.get(4);

            // copy the next row into this one
            prevInput.setText(nextInput.getText().toString());
            // Hint and ICCID visibility move with the value, because the next row may have been
            // added under a different identifier type. The label text is not copied, so the target
            // row keeps its own number.
            prevInput.setHint(nextInput.getHint().toString());
            prevRow.setVisibility(nextRow.getVisibility());
            prevIccid.setText(nextIccid.getText().toString());
            prevIccid.setVisibility(nextIccid.getVisibility());
            prevRemoveBtn.setVisibility(nextRemoveBtn.getVisibility());
            prevVals.set(0, prevRow.getId());
            prevVals.set(1, prevRowLabel.getId());
            prevVals.set(2, prevIccid.getId());
            prevVals.set(3, prevRemoveBtn.getId());
            prevVals.set(4, identifierType);
            rowViews.put(prevKey, prevVals);
        }

        // The last shown row, numbered rowCount - 1, now duplicates the row above it and is
        // hidden. In the example above it is sortedKeys[2], row 3.
        int removeKey2 = sortedKeys.get(rowCount-2); // row to be removed as all data has been shuffled up
        ArrayList<Integer> removeVals = rowViews.get(removeKey2);
        TableRow reRow = (TableRow) findViewById(removeVals.get(0));
        reRow.setVisibility(View.GONE);

        TextView reRowLabel = (TextView) findViewById(removeVals.get(1));
        ((TextView)findViewById(removeVals.get(1))).setText("");
        reRowLabel.setVisibility(View.GONE);
        EditText reIccid = (EditText) findViewById(removeVals.get(2));
        reIccid.setText("");
        reIccid.setVisibility(View.GONE);
        ImageView reRemoveBtn = (ImageView) findViewById(removeVals.get(3));
        reRemoveBtn.setVisibility(View.GONE);
        EditText reInput = (EditText) findViewById(removeKey2);
        reInput.setText("");
        reInput.setVisibility(View.GONE);

        // Type 0 matches no validation case, so a freed row carries no rules until showNextRow
        // sets its type again.
        removeVals.set(4, 0);// clear the identifier type

        rowViews.put(removeKey2, removeVals);
        // Marks the row free again and lowers the count. Rows 1 to rowCount - 1 stay shown with no
        // gaps.
        rowFilled.put(removeKey2, true);
        rowCount--;
    }


    void saveRegistrations()
    {
        // Allocates one bulk transaction id for the batch, then builds one record per row in
        // pendingRows. It must therefore follow a Register validation that filled that list.
        ArrayList<RechargeTransaction> registrations = new ArrayList<>();
        batchId = dataAccess.getNextBulkTransactionId();
        for (int i = 0; i < pendingRows.size(); i++) {
            RechargeTransaction registration = new RechargeTransaction();
            registration.setBulkTransactionId(batchId);
            registration.setRegistrationType(RegistrationType.BulkRegister.getCode());
            registration.setNetworkId(Integer.valueOf(selectedNetwork.getPosition()).toString());
            // The owner, identity and address fields are the same for every row and are read from
            // the form again on each pass.
            String idTypeLabel = selectedIdType.getLabel().toString();
            registration.getIdentity().setIdType(IdentityType.nameForLabel(idTypeLabel));
            String ownerCountryCode = dataAccess.getCountryCode(ownerCountry.toString());
            registration.setBusinessRegNo(businessRegNoInput.getText().toString());
            registration.getIdentity().getCountry().setCode(ownerCountryCode);
            registration.getIdentity().getCountry().setName(ownerCountry);
            registration.getIdentity().setIdNumber(idNumberInput.getText().toString());
            // The expiry date is converted by toIsoDate for every ID type. For non-passport types,
            // setUpIdentityFields has left this field empty.
            String expiryDate = toIsoDate(passportExpiryInput.getText().toString());
            registration.getIdentity().setPassportExpiryDate(expiryDate);
            registration.setAlternateContactNo(alternateContactInput.getText().toString());
            registration.setFirstName(nameInput.getText().toString());
            registration.setSurname(surnameInput.getText().toString());
            registration.getAddress().setAddress1(address1Input.getText().toString());
            registration.getAddress().setAddress2(address2Input.getText().toString());
            registration.getAddress().setAddress3(address3Input.getText().toString());
            registration.getAddress().setPostalCode(postalCodeInput.getText().toString());
            String addressCountryCode = dataAccess.getCountryCode(addressCountry.toString());
            registration.getAddress().getCountry().setCode(addressCountryCode);
            registration.getAddress().getCountry().setName(addressCountry);
            registration.markBulk();

            // Per-row values: the identifier comes from the row's input, the ICCID from its second
            // field, and the identifier type is the code stored when the row was added, saved as
            // its label.
            int rowKey = pendingRows.get(i);
            ArrayList<Integer> vals = rowViews.get(rowKey);
            String rowValue = ((EditText) findViewById(rowKey)).getText().toString();
            String rowIccid = ((EditText) findViewById(vals.get(2))).getText().toString();
            int identifierType = vals.get(4);
            SimIdentifierType.labelForCode(identifierType);
            registration.setSimIdentifierType(SimIdentifierType.labelForCode(identifierType));
            registration.setSimIdentifier(rowValue);
            registration.setIccidLastFourDigits(rowIccid);
            // insertDetail stores the record, and its returned key becomes the record's id before
            // the record joins the list.
            registration.setId(app.getConfigStore().insertDetail(registration).longValue());
            registrations.add(registration);
        }
        // The whole batch is handed to the application as its current subscribers.
        app.setSubscribers(registrations);
    }


    void clearRows()
    {
        // Hides every row and empties both maps, so initRows must run again before showNextRow or
        // removeRow can find any row. rowCount goes back to 1 so numbering restarts.
        rowCount = 1;
        if (rowViews != null) {
            for (Integer key : rowViews.keySet()) {
                ArrayList<Integer> vals = rowViews.get(key);
                TableRow row = (TableRow) findViewById(vals.get(0));
                TextView rowLabel = (TextView) findViewById(vals.get(1));
                rowLabel.setText("");
                EditText input = (EditText) findViewById(key);
                EditText iccid = (EditText) findViewById(vals.get(2));
                ImageView removeBtn = (ImageView) findViewById(vals.get(3));
                row.setVisibility(View.GONE);
                rowLabel.setVisibility(View.GONE);
                input.setVisibility(View.GONE);
                removeBtn.setVisibility(View.GONE);
                iccid.setVisibility(View.GONE);
            }
            rowViews.clear();
        }
        if (rowFilled != null) {
            rowFilled.clear();
        }
    }


    void loadSimIdentifiers(Balance element)
    {
        // Builds simItems for the given network. Each name from SimIdentifierType.namesFor becomes
        // a map with its icon and code, the maps are sorted ascending, and each becomes a Balance
        // whose position is the code that showNextRow and onActivityResult switch on.
        String network = element.getLabel().toString();
        simIdentifiers = null;
        simIdentifiers = SimIdentifierType.namesFor(network);
        simRows = new ArrayList<>();
        simItems = new ArrayList<>();
        for (int i = 0; i < simIdentifiers.length; i++){
            SimIdentifierOrderedMap map = new SimIdentifierOrderedMap();

            map.put("sim_identifier", simIdentifiers[i]);
            map.put("NetworkImage", ResourceMapper.getSimIcon(simIdentifiers[i]));
            // The code is looked up by name and kept as text, then parsed back into the item's
            // position below.
            map.put("SIM_IDENTIFIER_ID", Integer.toString(SimIdentifierType.codeForName(simIdentifiers[i].toString())));
            map.setAscending();
            simRows.add(map);
        }
        Collections.sort(simRows);

        for (SimIdentifierOrderedMap ref : simRows){
            Balance item = new Balance();

            for (Map.Entry<String, Object> entry : ref.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("sim_identifier")) {
                    item.setLabel(entry.getValue().toString());
                    item.setCount(ResourceMapper.getSimIcon(entry.getValue().toString()));
                }
                if (entry.getKey().equalsIgnoreCase("SIM_IDENTIFIER_ID")) {
                    item.setPosition(Integer.valueOf(entry.getValue().toString()));
                }
            }
            simItems.add(item);
        }
    }


    // Registers the ids of the 20 bulk rows; every row starts out free
    void initRows()
    {
        // The five arrays are parallel: entry i of each belongs to row i + 1, so they must keep
        // the same length and order.
        int[] inputIds = {
                R.id.regTypeInput1, R.id.regTypeInput2, R.id.regTypeInput3, R.id.regTypeInput4,
                R.id.regTypeInput5, R.id.regTypeInput6, R.id.regTypeInput7, R.id.regTypeInput8,
                R.id.regTypeInput9, R.id.regTypeInput10, R.id.regTypeInput11, R.id.regTypeInput12,
                R.id.regTypeInput13, R.id.regTypeInput14, R.id.regTypeInput15, R.id.regTypeInput16,
                R.id.regTypeInput17, R.id.regTypeInput18, R.id.regTypeInput19, R.id.regTypeInput20};
        int[] rowIds = {
                R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5,
                R.id.row6, R.id.row7, R.id.row8, R.id.row9, R.id.row10,
                R.id.row11, R.id.row12, R.id.row13, R.id.row14, R.id.row15,
                R.id.row16, R.id.row17, R.id.row18, R.id.row19, R.id.row20};
        int[] numberIds = {
                R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5,
                R.id.number6, R.id.number7, R.id.number8, R.id.number9, R.id.number10,
                R.id.number11, R.id.number12, R.id.number13, R.id.number14, R.id.number15,
                R.id.number16, R.id.number17, R.id.number18, R.id.number19, R.id.number20};
        int[] iccidIds = {
                R.id.iccidLastFourDigits1, R.id.iccidLastFourDigits2, R.id.iccidLastFourDigits3,
                R.id.iccidLastFourDigits4, R.id.iccidLastFourDigits5, R.id.iccidLastFourDigits6,
                R.id.iccidLastFourDigits7, R.id.iccidLastFourDigits8, R.id.iccidLastFourDigits9,
                R.id.iccidLastFourDigits10, R.id.iccidLastFourDigits11, R.id.iccidLastFourDigits12,
                R.id.iccidLastFourDigits13, R.id.iccidLastFourDigits14, R.id.iccidLastFourDigits15,
                R.id.iccidLastFourDigits16, R.id.iccidLastFourDigits17, R.id.iccidLastFourDigits18,
                R.id.iccidLastFourDigits19, R.id.iccidLastFourDigits20};
        int[] removeIds = {
                R.id.remove1, R.id.remove2, R.id.remove3, R.id.remove4, R.id.remove5,
                R.id.remove6, R.id.remove7, R.id.remove8, R.id.remove9, R.id.remove10,
                R.id.remove11, R.id.remove12, R.id.remove13, R.id.remove14, R.id.remove15,
                R.id.remove16, R.id.remove17, R.id.remove18, R.id.remove19, R.id.remove20};

        // Every row starts free (true) with type 0. These input ids are the keys that every other
        // row method uses.
        for (int i = 0; i < inputIds.length; i++) {
            rowFilled.put(inputIds[i], true);
            ArrayList<Integer> vals = new ArrayList<>();
            vals.add(0, rowIds[i]);
            vals.add(1, numberIds[i]);
            vals.add(2, iccidIds[i]);
            vals.add(3, removeIds[i]);
            vals.add(4, 0);
            rowViews.put(inputIds[i], vals);
        }
    }


    private void validateIdNumber()
    {

        // Checks only the length. Because the 13-character filter caps the field, only exactly 13
        // characters pass. On success, validationError is left unchanged.
        if (idNumberInput.length() < 13){
            validationError = "SA ID number must be 13 characters long";
        }
    }

    private void validatePassport()
    {

        // Checks stop at the first failure, in this order: a number of at least 5 characters, an
        // expiry of exactly 10 characters that parseDate accepts, then a contact number of at
        // least 10 characters.
        if (idNumberInput.length() < 5){
            validationError = "Passport number must be at least 5 characters long";
            idNumberInput.requestFocus();
        } else if (passportExpiryInput.length() < 10 || passportExpiryInput.length() > 10){
            validationError = "Please enter a valid passport expiry date";
            // A bad expiry is cleared and focused so the user retypes it.
            passportExpiryInput.setText("");
            passportExpiryInput.requestFocus();
        } else if (parseDate(passportExpiryInput.getText().toString()) == null){
            validationError = "Please enter a valid passport expiry date";
            passportExpiryInput.setText("");
            passportExpiryInput.requestFocus();
        } else if (alternateContactInput.length() < 10){
            // the passport expiry date is present and good, but the contact number is not
            validationError = "Please enter a valid contact number";
            alternateContactInput.requestFocus();
        }

    }



    void loadIdTypes()
    {
        // Each label gets an ID_TYPE_ID equal to its 1-based index in supportedLabels(), set
        // before sorting. The code therefore survives the descending sort by description; for
        // example, the second label keeps 2 wherever it ends up.
        idTypeRows = null;
        idTypeRows = new ArrayList<>();
        idTypeArray = null;
        idTypeArray = IdentityType.supportedLabels();

        idTypeItems = null;
        idTypeItems = new ArrayList<>();

        for (int i = 0; i < idTypeArray.length; i++){
            DescriptionOrderedMap map = new DescriptionOrderedMap();

            map.put("description", idTypeArray[i]);
            map.put("ID_TYPE_ID", i + 1);
            map.put("NetworkImage", ResourceMapper.getIdTypeIcon(idTypeArray[i]));

            map.setDescending();
            idTypeRows.add(map);
        }

        Collections.sort(idTypeRows);

        // Converts the sorted maps to Balance items in sorted order, with the ID_TYPE_ID becoming
        // the position that setUpIdentityFields and onClick switch on.
        for (DescriptionOrderedMap ref : idTypeRows){
            Balance item = new Balance();

            for (Map.Entry<String, Object> entry : ref.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("description")) {
                    item.setLabel(entry.getValue().toString());
                    item.setCount(ResourceMapper.getIdTypeIcon(entry.getValue().toString()));
                }
                if (entry.getKey().equalsIgnoreCase("ID_TYPE_ID")) {
                    item.setPosition(Integer.valueOf(entry.getValue().toString()));
                }
            }
            idTypeItems.add(item);
        }

    }



    final String[] getPassportCountries()
    {
        // Returns every country name except South Africa as an array, for the passport nationality
        // list.
        final List<String> countriesExceptSA = dataAccess.getCountryNamesExceptSouthAfrica();
        final String[] countriesExceptSAArr = new String[countriesExceptSA.size()];
        countriesExceptSA.toArray(countriesExceptSAArr);
        return countriesExceptSAArr;
    }


    final String[] getCountries()
    {
        // Returns all country names as an array. An empty array makes the country spinners show
        // their placeholder.
        final List<String> countries = dataAccess.getCountryNames();
        final String[] countriesArr = new String[countries.size()];
        countries.toArray(countriesArr);
        return countriesArr;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // parseActivityResult returns null for results that are not scans, and those are ignored
        // here.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            try {
                switch (scanAction) {
                    case 0:
                        scanAction = 0;
                        return;
                    case 1: {
                        String iccid = scanResult.getContents();
                        String network = selectedNetwork.getLabel().toString();
                        // Looks up the views with the unnumbered regTypeInput and
                        // iccidLastFourDigits ids, not one of the twenty row fields.
                        regTypeInput = (EditText) findViewById(R.id.regTypeInput);
                        iccidInput = (EditText) findViewById(R.id.iccidLastFourDigits);
                        int len = iccid.trim().length();
                        // Takes the last four characters of the trimmed scan. Contents shorter
                        // than four characters, or null, throw, and the catch below then resets
                        // scanAction.
                        String lastFour = iccid.trim().subSequence(len-4, len).toString();
                        // The target field follows the selected registration type: 1 puts the full
                        // scan in the identifier field, 2 puts only the last four in the ICCID
                        // field, and 3 puts the full value for MTN and the last four for other
                        // networks.
                        int mode = selectedRegType.getPosition();
                        switch (mode) {
                            case 1:
                                regTypeInput.setText(iccid);
                                break;
                            case 2:
                                iccidInput.setText(lastFour);
                                break;
                            case 3:
                                if (network.equalsIgnoreCase("MTN")) {
                                    regTypeInput.setText(iccid);
                                } else {
                                    iccidInput.setText(lastFour);
                                }
                                break;
                        }
                        scanAction = 0;
                        return;
                    }
                    case 2: {
                        idNumberInput.setText(scanResult.getContents().toString());
                        scanAction = 0;
                        return;
                    }
                    default: {
                        scanAction = 0;
                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as empty or short scan contents, is dropped after resetting
                // scanAction.
                scanAction = 0;
                return;
            }
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {

            case R.id.ricaRegisterButton:
                final Button b = (Button) view;
                // The button's text picks the action: "Register" runs validation and the
                // confirmation dialog, and any other text starts BulkRegistrationTask directly.
                if (b.getText().equals("Register")) {
                    errorMessage.setText("");
                    errorMessage.setVisibility(View.GONE);
                    String fullName = "";
                    String surname = "";
                    validationError = "";


                    // Validation start
                    // Name/surname fields
                    fullName = nameInput.getText().toString();
                    surname = surnameInput.getText().toString();
                    // Checks run in groups (names, SIM rows, identity, address). Each group runs
                    // only if the previous one left validationError empty, so only the first
                    // failure is shown.
                    if (fullName.length() == 0) {
                        validationError = "First Name cannot be blank";
                        nameInput.requestFocus();
                    } else if (surname.length() == 0) {
                        validationError = "Surname cannot be blank";
                        surnameInput.requestFocus();
                    }

                    if (validationError == "") {
                        // Validate each visible SIM row
                        String network = selectedNetwork.getLabel().toString();
                        // Collects the in-use rows (value false) in sorted key order;
                        // saveRegistrations later reuses this list.
                        pendingRows.clear();
                        for (int l : rowFilled.keySet()) {
                            if (!rowFilled.get(l))
                                pendingRows.add(l);
                        }
                        Collections.sort(pendingRows);
                        int keyIndex;
                        for (int k = 0; k < pendingRows.size(); k++) {
                            keyIndex = pendingRows.get(k);
                            ArrayList<String> msgs = new ArrayList<>();
                            ArrayList<Integer> vals = rowViews.get(keyIndex);
                            String rowValue = ((EditText) findViewById(keyIndex)).getText().toString();
                            String rowNum = ((TextView)findViewById(vals.get(1))).getText().toString();
                            String rowIccid = ((EditText) findViewById(vals.get(2))).getText().toString();
                            // The type stored on the row picks its rules. Type 0 matches no case
                            // and adds no message.
                            int mode = vals.get(4);
                            switch (mode){
                                case 1: // sim No.
                                    if (rowValue.equalsIgnoreCase("")) {
                                        msgs.add("Sim Card No.(ICCID) is required for row " + rowNum);
                                    }

                                    // An empty value also fails this length check, but only a
                                    // row's first message is reported.
                                    if (rowValue.length() < 8) {
                                        msgs.add("Sim Card No.(ICCID) must be a min of 8 characters for row " + rowNum);
                                    }
                                    break;
                                case 2:// telephone No.
                                    if (rowValue.equalsIgnoreCase("")) {
                                        msgs.add("Cellphone No. is required for row " + rowNum);
                                    }

                                    if (!MsisdnUtils.isValidMsisdn(rowValue)) {
                                        msgs.add("Cellphone No. invalid for row " + rowNum);
                                    }

                                    if (rowIccid.equalsIgnoreCase("")) {
                                        msgs.add("Last 4 digits of ICCID is required for row " + rowNum);
                                    }

                                    // An empty ICCID also fails this check; the field accepts more
                                    // than four characters, since only a minimum is tested.
                                    if (rowIccid.length() < 4) {
                                        msgs.add("Last 4 digits of ICCID must be 4 characters long for row " + rowNum);
                                    }
                                    break;
                                case 3: // Reference No.
                                    if (rowValue.toString().equalsIgnoreCase("")) {
                                        msgs.add("Sim Ref is required for row " + rowNum);
                                    }

                                    if (rowValue.length() < 8) {
                                        msgs.add("Sim Ref must be a min of 8 characters for row " + rowNum);
                                    }

                                    // MTN reference rows have no ICCID field, so only other
                                    // networks need the last four digits.
                                    if (!network.equalsIgnoreCase("MTN")) {
                                        if (rowIccid.length() < 4) {
                                            msgs.add("Last 4 digits of ICCID must be 4 characters long for row " + rowNum);
                                        }
                                    }
                                    break;
                            }

                            // Stops at the first row that has any message and reports only that
                            // row's first message.
                            if (msgs.size() > 0 )
                            {
                                validationError = msgs.get(0);
                                break;
                            }
                        }

                        if (validationError == "") {
                            // Identity validation
                            int reg = selectedIdType.getPosition();
                            switch (reg) {
                                case 1: // SA ID
                                    validateIdNumber();
                                    break;
                                case 2: // Passport
                                    validatePassport();
                                    break;
                                case 3: // Business
                                    businessRegNoInput = (EditText) findViewById(R.id.BusinessRegNo);
                                    if (businessRegNoInput.getText().toString().length() < 5) {
                                        validationError = "Business Reg No must be at least 5 characters long";
                                    } else {
                                        // A business owner's ID is checked by the SA ID or
                                        // passport rules, depending on idValidationMode.
                                        if (idValidationMode == 1) {
                                            validateIdNumber();
                                        } else if (idValidationMode == 2) {
                                            validatePassport();
                                        }
                                        break;
                                    }
                            }

                            // Address validation
                            if (validationError == "") {
                                // Each address line needs at least 5 characters and the postal
                                // code at least 4, checked in that order.
                                if (address1Input.getText().length() < 5) {
                                    validationError = "Address 1 must be at least 5 characters long";
                                } else if (address2Input.getText().length() < 5){
                                    validationError = "Address 2 is required";
                                } else if (address3Input.getText().length() < 5){
                                    validationError = "Address 3 must be at least 5 characters long";
                                } else if (postalCodeInput.getText().length() < 4){
                                    validationError = "Postal code must be at least 4 characters long";
                                }
                            }
                        }
                    }


                    // Shows the first failure and stops; nothing is saved.
                    if (!validationError.equals("")) {
                        // Validation failed
                        this.showAlert(validationError);
                        return;
                    }

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    // Nothing is registered until the user answers Yes.
                    alert.setMessage("Continue with this RICA registration?").setCancelable(false).setPositiveButton("Yes", new RetryBulkRegistrationClickListener(this)).setNegativeButton("No", new DismissDialogClickListener(this));
                    alert.create().show();

                } else {
                    // Start the registration
                    new BulkRegistrationTask(this).execute(new Void[0]);
                }
                break;
            case R.id.scanID:
                // Marks the pending scan as an ID number and clears the field before launching the
                // scanner, so onActivityResult writes the result there.
                scanAction = 2;
                idNumberInput.setText("");
                new IntentIntegrator(this).initiateScan();
                break;

            case R.id.addRegistrationFields:
                // Adds a row using the currently selected network and registration type.
                showNextRow(selectedNetwork, selectedRegType);
                break;
            case R.id.removeRegistrationFields:
                // Removes the last shown row, the one numbered rowCount - 1.
                for (ArrayList<Integer> vals : rowViews.values()) {
                    // The row is found by its label text, and removeRow is then given that row's
                    // remove button id.
                    if (((TextView) findViewById(vals.get(1))).getText().toString().equals(Integer.toString(rowCount - 1))) {
                        removeRow(vals.get(3));
                        break;
                    }
                }
                break;
            default:

                // Any other clicked view is treated as a row's remove button; showNextRow
                // registers those buttons with this listener.
                removeRow(view.getId());

                break;
        }
    }

}
