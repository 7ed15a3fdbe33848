/*
 * Collects a new agent's personal, identity and address details, checks them and asks for
 * confirmation before handing creation to listener and task classes in this package. onCreate
 * first asks whether the applicant has a criminal record; the form widgets are looked up and wired
 * only when initViews runs, and each dialog listener receives this activity so it can call back
 * into it. A click on the create button validates the fields in a fixed order and stops at the
 * first failure, or starts CreateAgentSubmitTask when the button no longer reads "Create Agent".
 * When document upload returns, onActivityResult merges the uploaded documents into a static map
 * shared by all instances, records which kinds arrived, saves that status and moves on to the
 * transaction screen.
 */
package za.co.rallator.smartrica.activity;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.rallator.smartfica.dto.DocumentDetail;
import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.status.IdentityType;

public class CreateAgentActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = CreateAgentActivity.class.getSimpleName();

    private static int pendingCount = 0;
    /**
     * Static, so document details from earlier upload results stay in the map for the life of the
     * process and across new instances of this screen; onActivityResult only adds to it and never
     * clears it.
     */
    private static HashMap<Integer, DocumentDetail> documentDetails = new HashMap<>();
    private Spinner countrySpinner;
    /**
     * initViews sets this to the ID identity type name, matching idTypeChoice's starting value of
     * 1.
     */
    static String selectedIdType = "";
    private RadioGroup idTypeGroup;
    private Spinner addressCountrySpinner;


    private List<String> countries;

    /**
     * Selects the identity checks in onClick: 1 requires a 13-character SA ID, 2 a passport number
     * and expiry date, and any other value skips identity checks entirely.
     */
    int idTypeChoice = 1;

    /**
     * showAgentResult dereferences this directly, so it must be set before that method is called.
     */
    static Session agentResult;
    static RechargeState documentStatus;

    SmartRicaApplication app;
    ReferenceDataDao countryRepository;
    RicaTransactionRepository documentRepository;

    Button createAgentButton;
    EditText firstNameField;
    EditText surnameField;
    EditText idNumberField;
    EditText alternateContactField;
    EditText passportExpiryField;
    EditText address1Field;
    EditText address2Field;
    EditText address3Field;
    EditText postalCodeField;
    EditText msisdnField;
    TextWatcher expiryWatcher = new AgentDateInputWatcher(this);

    private Button uploadDocumentsButton;
    String selectedCountry = "";
    String selectedAddressCountry = "";

    private String errorMessage = "";

    Context context = null;
    TextView statusView;
    TextView errorView;

    ProgressDialog progressDialog;

    private ProgressBar progressBar;

    /**
     * The prompt cannot be cancelled. The only way out is "Ok", which passes the session to
     * OpenUploadDocsListener.
     */
    static void showUploadDocumentsPrompt(CreateAgentActivity activity, Session session) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Please upload documents for this agent")
                .setCancelable(false)
                .setNegativeButton("Ok", new OpenUploadDocsListener(activity, session));
        builder.create().show();
    }

    /**
     * Fills the spinner with id target from labels and preselects the first entry equal to
     * defaultCountry, falling back to index 0 when none matches; with no labels it shows one
     * placeholder entry and disables the spinner. Example: labels {"BOTSWANA", "SOUTH AFRICA"}
     * with default "SOUTH AFRICA" selects index 1.
     */
    private void populateSpinner(String[] labels, int target, String defaultCountry) {
        String[] zeroCountry = new String[]{"No Countries to select!"};
        Spinner spinner = (Spinner) findViewById(target);
        if (labels.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view, labels);
            adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
            spinner.setAdapter(adapter);
            for(int i = 0; i < labels.length; i++) {
                // Exact, case-sensitive match; returning here skips the fallback to index 0 below.
                if(labels[i].equals(defaultCountry)) {
                    spinner.setSelection(i, true);
                    return;
                }
            }
            spinner.setSelection(0, true);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view, zeroCountry);
            adapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
            spinner.setAdapter(adapter);
            // Disabled so the placeholder text can never be picked as a country.
            spinner.setEnabled(false);
        }
    }

    // Shows the status and error message of the last agent creation result
    static void showAgentResult(CreateAgentActivity activity) {
        // Requires initViews to have bound statusView and errorView; focus is moved to the error
        // text last.
        activity.statusView.setText(agentResult.getStatus().getLabel().toString());
        activity.statusView.setVisibility(View.VISIBLE);
        activity.errorView.setText(agentResult.getMessage().toString());
        activity.errorView.setVisibility(View.VISIBLE);
        activity.errorView.requestFocus();
    }

    /**
     * Binds and configures every form widget and must run before onClick or showAgentResult touch
     * them. The country list is read once and the same labels feed both spinners.
     */
    public final void initViews() {
        List<String> countryList = countryRepository.getCountryNames();
        String[] labels = new String[countryList.size()];
        countryList.toArray(labels);

        progressBar = (ProgressBar) findViewById(R.id.createAgentProgressBar);

        statusView = (TextView) findViewById(R.id.createAgentStatus);
        errorView = (TextView) findViewById(R.id.createAgentErrorMessage);

        createAgentButton = (Button) findViewById(R.id.ricaCreateAgent);
        createAgentButton.setOnClickListener(this);

        uploadDocumentsButton = (Button) findViewById(R.id.ricaUploadDocuments);
        uploadDocumentsButton.setOnClickListener(this);
        // Starts hidden; initViews itself never makes it visible.
        uploadDocumentsButton.setVisibility(View.GONE);

        passportExpiryField = (EditText) findViewById(R.id.passortExiryDate);
        passportExpiryField.addTextChangedListener(expiryWatcher);
        alternateContactField = (EditText) findViewById(R.id.alternateContactNo);

        firstNameField = (EditText) findViewById(R.id.agentName);
        surnameField = (EditText) findViewById(R.id.agentSurname);
        msisdnField = (EditText) findViewById(R.id.AgentMSISDN);

        // Starts on the ID type, in step with idTypeChoice's default of 1.
        selectedIdType = IdentityType.ID.name();
        idTypeGroup = (RadioGroup) findViewById(R.id.rgOwnerIdType);
        idTypeGroup.setOnCheckedChangeListener(new AgentIdTypeCheckedListener(this));

        countrySpinner = (Spinner) findViewById(R.id.spnCountries);
        countrySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        // The selection is made before selectedCountry is read below; with an empty list only the
        // placeholder is shown, so selectedCountry keeps its empty string.
        populateSpinner(labels, R.id.spnCountries, "SOUTH AFRICA");
        if (labels.length != 0) {
            selectedCountry = countrySpinner.getSelectedItem().toString();
        }

        idNumberField = (EditText) findViewById(R.id.IdNumber);
        // Digits only and at most 13 characters, so the SA ID check in onClick, which rejects
        // anything under 13, in effect needs exactly 13 digits.
        idNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        idNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        address1Field = (EditText) findViewById(R.id.Address1);
        address2Field = (EditText) findViewById(R.id.Address2);
        address3Field = (EditText) findViewById(R.id.Address3);
        postalCodeField = (EditText) findViewById(R.id.PostalCode);

        addressCountrySpinner = (Spinner) findViewById(R.id.spnAddressCountries);
        addressCountrySpinner.setOnItemSelectedListener(new SecondSpinnerSelectionListener(this));
        populateSpinner(labels, R.id.spnAddressCountries, "SOUTH AFRICA");
        // Same rule as the first spinner: read only when real countries were loaded.
        if (labels.length != 0) {
            selectedAddressCountry = addressCountrySpinner.getSelectedItem().toString();
        }

        hideKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read before the request code is checked, so getSubscriber must return a subscriber for
        // every result delivered here.
        long transactionId = app.getSubscriber().getId();
        // Request code 1 is the only one handled; results for other codes are ignored.
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                // Handle upload result
                RechargeState status = new RechargeState();
                String outstandingMessage = getResources().getString(R.string.documentsOutstandingMessage);
                Bundle result = data.getExtras();
                if(result != null) {
                    HashMap<Integer, DocumentDetail> entry = new HashMap<>();
                    entry = (HashMap<Integer, DocumentDetail>) result.get("result");
                    // putAll replaces entries with the same key, so a later upload under an
                    // existing key overwrites the earlier detail.
                    documentDetails.putAll(entry);
                    for(Integer detailKey: documentDetails.keySet()) {
                        DocumentDetail detail = documentDetails.get(detailKey);
                        // Type 1 sets the ID flag, 2 the ID-face flag and 3 the proof-of-address
                        // flag; any other type only contributes its request id.
                        switch(detail.getDocumentType()) {
                            case 1:
                                status.setIdReceived(detail.isUploaded());
                                break;
                            case 2:
                                status.setIdFaceReceived(detail.isUploaded());
                                break;
                            case 3:
                                status.setPoaReceived(detail.isUploaded());
                                break;
                            default:
                                break;
                        }
                        // Overwritten for every entry, so the request id kept is the one from the
                        // last entry in HashMap iteration order.
                        status.setRequestId(detail.getRequestId());
                    }
                    // Saved only when extras were returned; with no extras nothing is saved and
                    // the status keeps RechargeState's defaults for the message check.
                    documentRepository.updateDocuments(status);
                }
                // checkReady picks between the all-received text and the outstanding-documents
                // string resource.
                String displayMessage = status.checkReady()?"Documents upload complete - All documents received":outstandingMessage;
                final Intent intent = new Intent(getApplicationContext(), IndividualTransactionActivity.class);
                // Passes the subscriber id read at the top under the RicaTransaction key, with
                // FROM naming this screen as the origin.
                intent.putExtra("RicaTransaction", transactionId);
                intent.putExtra("FROM", "CreateAgent");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable: back does not close the dialog, so Ok always starts the
                // transaction screen.
                builder.setCancelable(false)
                        .setMessage(displayMessage)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new StartIntentOnClickListener(this, intent));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else if(resultCode == Activity.RESULT_CANCELED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The later setCancelable(true) takes effect, so unlike the success dialog this
                // one can be dismissed with back without opening the transaction screen.
                builder.setCancelable(false)
                        .setMessage("A problem occurred with the camera on Upload Document" +
                                "\nYou can retry from the Transaction screen")
                        .setCancelable(true)
                        .setNegativeButton("Ok", new OpenTransactionListener(this, transactionId));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the create button is handled here; the upload button is registered with this
        // listener but its clicks do nothing in this method.
        if(v.getId() == R.id.ricaCreateAgent) {
            Button button = (Button) v;
            hideKeyboard(postalCodeField);
            // Validation runs only while the button reads exactly "Create Agent"; any other label
            // sends the click straight to the submit task.
            if (button.getText().equals("Create Agent")) {
                errorMessage = "";
                String agentName = firstNameField.getText().toString();
                String surname = surnameField.getText().toString();
                idNumberField.getText();
                String cellNo = msisdnField.getText().toString();
                // Each later group of checks runs only while errorMessage is still empty, so only
                // the first failure is reported; a blank name moves focus to that field.
                if(agentName.length() == 0) {
                    errorMessage = "First Name cannot be blank";
                    firstNameField.requestFocus();
                } else if(surname.length() == 0) {
                    errorMessage = "Surname cannot be blank";
                    surnameField.requestFocus();
                }
                if(errorMessage == "") {
                    // Example: "0821234567" has 10 characters and passes; "082123456" has 9 and
                    // fails.
                    if(cellNo.length()==0) {
                        errorMessage = "Cell No is required";
                    } else if(cellNo.length()<10) {
                        errorMessage = "Cell No must be at least 10 characters long";
                    }
                }
                if(errorMessage == "") {
                    errorMessage = "";
                    switch(idTypeChoice) {
                        case 1:
                            // The length filter caps input at 13, so anything short of exactly 13
                            // digits fails; after that the alternate contact number needs at least
                            // 10 characters.
                            if(idNumberField.length()<13) {
                                errorMessage = "SA ID number must be 13 characters long";
                            } else {
                                if (alternateContactField.length() < 10) {
                                    errorMessage = "Please enter a valid contact number";
                                    alternateContactField.requestFocus();
                                }
                            }
                            break;
                        case 2:
                            if(idNumberField.length()<5) {
                                errorMessage = "Passport number must be at least 5 characters long";
                                idNumberField.requestFocus();
                            } else {
                                // The expiry must be exactly 10 characters and also parse through
                                // parseDate; either failure clears and refocuses the field. The
                                // contact number is checked only after a valid date.
                                if((passportExpiryField.length() < 10) || (passportExpiryField.length() > 10)) {
                                    errorMessage = "Please enter a valid passport expiry date";
                                    passportExpiryField.setText("");
                                    passportExpiryField.requestFocus();
                                } else {
                                    if (passportExpiryField.length() == 10) {
                                        if(parseDate(passportExpiryField.getText().toString()) != null) {
                                            if (alternateContactField.length() < 10) {
                                                errorMessage = "Please enter a valid contact number";
                                                alternateContactField.requestFocus();
                                            }
                                        } else {
                                            errorMessage = "Please enter a valid passport expiry date";
                                            passportExpiryField.setText("");
                                            passportExpiryField.requestFocus();
                                        }
                                    }
                                }
                            }
                            break;
                    }
                    if(errorMessage == "") {
                        if(address1Field.getText().length()<5) {
                            errorMessage = "Address 1 must be at least 5 characters long";
                        }
                        else if(address2Field.getText().length()<5) {
                            errorMessage = "Address 2 is required";
                        }
                        else if(address3Field.getText().length()<5) {
                            errorMessage = "Address 3 must be at least 5 characters long";
                        }
                        else if(postalCodeField.getText().length()<4) {
                            errorMessage = "Postal code must be at least 4 characters long";
                        }
                    }
                }
                // Failures go to showError. On success, "Yes" hands over to
                // CreateAgentConfirmListener and "No" to AgentCancelDialogListener.
                if(!errorMessage.equals("")) {
                    // Shows only the first validation message; nothing is submitted.
                    showAlert(errorMessage);
                } else {
                    // Not cancellable, so the user has to answer Yes or No before going on.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreateAgentActivity.this);
                    builder.setMessage("Continue with this Agent Creation?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new CreateAgentConfirmListener(CreateAgentActivity.this))
                            .setNegativeButton("No", new AgentCancelDialogListener(CreateAgentActivity.this));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else {
                // Submits without running any of the checks above.
                new CreateAgentSubmitTask(CreateAgentActivity.this).execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_agent);
        setActionBarTitle(getString(R.string.navdrawer_create_agent));
        app = (SmartRicaApplication) getApplication();
        context = this;
        countries = new ArrayList<>();
        // The drawer uses menu set 2 from BaseActivity, replacing the empty list created above.
        countries = getMenuItems(2);
        setupDrawer(countries);
        countryRepository = app.getLogStore();
        documentRepository = app.getConfigStore();
        // Asked on every creation of this activity, before the form is used. Not cancellable: Yes
        // goes to CriminalRecordDialogListener and No to CancelRetryListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateAgentActivity.this);
        builder.setMessage("Does the applicant have a criminal record?")
                .setCancelable(false)
                .setNegativeButton("Yes", new CriminalRecordDialogListener(CreateAgentActivity.this));
        builder.setPositiveButton("No", new CancelRetryListener(CreateAgentActivity.this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Opens the dashboard and then still passes the key to the superclass, so its
                // default back handling also runs.
                Intent dashboard = new Intent(this, DashboardActivity.class);
                startActivity(dashboard);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
