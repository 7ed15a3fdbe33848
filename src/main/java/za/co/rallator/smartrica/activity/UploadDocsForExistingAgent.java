/*
 * Agent form screen, built on the create-agent layout, that also handles document upload results.
 * onCreate first asks whether the applicant has a criminal record; the form views are bound later
 * in initViews. The create button's label decides its action: "Create Agent" runs field validation
 * and then asks for confirmation, and any other label starts SubmitDocumentsTask. Results from the
 * upload screen (request code 1) are merged into a static map of document details. That map is
 * turned into a RechargeState, stored through the transaction repository, and followed by opening
 * the transaction's detail screen. Static fields hold the session and document state shared with
 * the listener classes.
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import za.co.rallator.smartfica.dto.DocumentDetail;
import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.IdentityType;

public class UploadDocsForExistingAgent extends  BaseActivity implements View.OnClickListener {

    /**
     * Static state shared by every instance and by the listener classes; showAgentStatus reads
     * session, so it must be set before that call.
     */
    static Session           session;
    static RechargeState documentState;
    private static int                                pendingCount      = 0;
    static final   String                            TAG               = UploadDocsForExistingAgent.class.getSimpleName();
    static String                                    selectedIdType    = "";
    /**
     * Static and only ever added to here, so document details accumulate across every upload
     * result while the process lives.
     */
    private static HashMap<Integer, DocumentDetail> documentDetails   = new HashMap<Integer, DocumentDetail>();

    SmartRicaApplication                 app;

    private ProgressBar      progressBar;
    TextView         statusView, errorView;
    ProgressDialog progressDialog;

    RicaTransactionRepository transactionRepository;
    ReferenceDataDao countryRepository;

    EditText         firstNameField, surnameField,passportExpiryField,address1Field, address2Field, address3Field, idNumberField,msisdnField,postalCodeField,alternateContactField;
    private Spinner          countrySpinner,addressCountrySpinner;
    private RadioGroup  idTypeGroup;
    private Button uploadDocumentsButton;
    private List<String> countries;
    /**
     * Meaning comes from onClick: 1 runs the SA ID length check, 2 runs the passport checks, and
     * any other value skips ID validation.
     */
    int idTypeChoice = 1;
    
    Button createAgentButton;

    String           selectedCountry = "",selectedAddressCountry = "";
    private String errorMessage = "";
    Context context = null;
    /**
     * Attached to the passport expiry field in initViews.
     */
    TextWatcher expiryWatcher = new ExistingAgentDateTextWatcher(this);

    // Asks whether documents should be uploaded for the given agent
    static void confirmUploadDocuments(UploadDocsForExistingAgent activity, Session agent) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage("Do you want to upload documents for this agent?")
                .setCancelable(false)
                .setNegativeButton("Yes", new UploadDocsConfirmListener(activity, agent));
        alertDialogBuilder.setPositiveButton("No", new AgentTransactionDialogListener(activity, agent));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // Shows the status and error message of the current session
    static void showAgentStatus(UploadDocsForExistingAgent activity) {
        // Uses the static session; its status label and message must both be present or toString
        // throws.
        activity.statusView.setText(session.getStatus().getLabel().toString());
        activity.statusView.setVisibility(View.VISIBLE);
        activity.errorView.setText(session.getMessage().toString());
        activity.errorView.setVisibility(View.VISIBLE);
        // Focus moves to the error text so it is brought into view.
        activity.errorView.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The subscriber id is read before the result is checked, so getSubscriber() must be
        // usable even when the upload was cancelled.
        long transactionId = app.getSubscriber().getId();

        if (requestCode == 1) {

            // With RESULT_OK, data must be non-null because getExtras is called on it; result
            // codes other than OK and CANCELED do nothing.
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {

                    HashMap<Integer, DocumentDetail> caughtDetails = new HashMap<Integer, DocumentDetail>();
                    // The "result" extra must be a HashMap of document id to detail: another type
                    // throws ClassCastException, and a null map makes putAll throw.
                    caughtDetails = (HashMap<Integer, DocumentDetail>) extras.get("result");

                    documentDetails.putAll(caughtDetails);
                    // The status is rebuilt from every document collected so far, not only this
                    // result. For example, doc 7 of type 1 uploaded plus doc 9 of type 3 uploaded
                    // sets both setIdReceived and setPoaReceived to true. A later document of the
                    // same type overwrites the flag.
                    RechargeState caughtStatus = new RechargeState();
                    for (Integer docId : documentDetails.keySet()) {
                        DocumentDetail caughtDoc = documentDetails.get(docId);

                        // Types 1, 2 and 3 set setIdReceived, setIdFaceReceived and
                        // setPoaReceived; other types change no flag but still set the request id
                        // below.
                        switch (caughtDoc.getDocumentType()) {
                            case 1:
                                caughtStatus.setIdReceived(caughtDoc.isUploaded());
                                break;

                            case 2:
                                caughtStatus.setIdFaceReceived(caughtDoc.isUploaded());
                                break;

                            case 3:
                                caughtStatus.setPoaReceived(caughtDoc.isUploaded());
                                break;

                            default:
                                break;

                        }

                        // The request id ends up as that of whichever document the HashMap
                        // iterates last.
                        caughtStatus.setRequestId(caughtDoc.getRequestId());
                    }

                    transactionRepository.updateDocuments(caughtStatus);

                }

                // The toast and navigation run on RESULT_OK even when extras were null, in which
                // case no repository update was made.
                showToast("Documents Upload complete");
                Intent intentTransactions = new Intent(context, IndividualTransactionActivity.class);

                intentTransactions.putExtra("RicaTransaction", transactionId);
                intentTransactions.putExtra("FROM", UploadDocsForExistingAgent.class.getName());
                startActivity(intentTransactions);

            }
            else if (resultCode == RESULT_CANCELED) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadDocsForExistingAgent.this);
                // The later setCancelable(true) overrides this false, so the dialog can be
                // dismissed with back; Ok goes to TransactionsRedirectListener.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage("A problem occurred with the camera on Upload Document\nYou can try again later by navigating to Transactions")
                        .setCancelable(true)
                        .setNegativeButton("Ok", new TransactionsRedirectListener(UploadDocsForExistingAgent.this));

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        }
    }

    @Override
    public void onClick(View v) {

        // Both the create and upload buttons use this listener, but only the ricaCreateAgent id is
        // handled; its label picks validation or submitting documents.
        if (v.getId() == R.id.ricaCreateAgent) {

            Button btnCreateAgent = (Button) v;

            // Hide Keyboard
            hideKeyboard(postalCodeField);

            if (btnCreateAgent.getText().equals("Create Agent")) {

                // reset the error message before validating
                errorMessage = "";

                String firstName = firstNameField.getText().toString();
                String surname = surnameField.getText().toString();
                idNumberField.getText();
                // The "Cell No" checks below apply to this value, read from msisdnField rather
                // than alternateContactField.
                String alternateContact = msisdnField.getText().toString();

                if (firstName.length() == 0) {
                    errorMessage = "First Name cannot be blank";
                    firstNameField.requestFocus();
                } else {
                    errorMessage = "";
                }

                // errorMessage is compared with "" by reference. This matches only because every
                // reset assigns the literal "", which Java interns to one shared object.
                if (errorMessage == "") {
                    if (surname.length() == 0) {
                        errorMessage = "Surname cannot be blank";
                        surnameField.requestFocus();
                    } else {
                        errorMessage = "";
                    }
                }

                if (errorMessage == "") {
                    // An empty number first sets "required", but the length check right after
                    // overwrites it, so an empty field reports the 10-character message.
                    if (alternateContact.length() == 0)
                        errorMessage = "Cell No is required";


                    if (alternateContact.length() < 10) {
                        errorMessage = "Cell No must be at least 10 characters long";
                    }

                    if (errorMessage == "") {

                        errorMessage = "";

                        switch (idTypeChoice) {

                            case 1:
                                // Only length is checked for SA ID; the 13-character filter set in
                                // initViews means lengths below 13 fail and exactly 13 passes.
                                if (idNumberField.length() < 13) {
                                    errorMessage = "SA ID number must be 13 characters long";
                                }

                                else {
                                    errorMessage = "";
                                }
                                break;

                            case 2:
                                if (idNumberField.length() < 5) {
                                    errorMessage = "Passport number must be at least 5 characters long";
                                    idNumberField.requestFocus();
                                }
                                else{
                                    errorMessage = "";
                                    // Expiry text must be exactly 10 characters and then accepted
                                    // by parseDate; for example, 9 characters clears the field and
                                    // reports an invalid date.
                                    if(passportExpiryField.length() < 10 || passportExpiryField.length() > 10) {
                                        errorMessage = "Please enter a valid passport expiry date";
                                        passportExpiryField.setText("");
                                        passportExpiryField.requestFocus();
                                    }
                                    else {
                                        errorMessage = "";
                                        if(passportExpiryField.length() != 10){
                                             if(alternateContactField.length() < 10){
                                                 errorMessage = "Please enter a valid contact number";
                                                 alternateContactField.requestFocus();
                                             }
                                        }else{
                                            Date date = parseDate(passportExpiryField.getText().toString());
                                            if(date == null){
                                                errorMessage = "Please enter a valid passport expiry date";
                                                passportExpiryField.setText("");
                                                passportExpiryField.requestFocus();
                                            }else{
                                                errorMessage = "";
                                            }

                                        }

                                    }
                                }
                                break;

                            default:
                                break;
                        }

                        // Address and postal-code checks run only when the ID checks pass and stop
                        // at the first failure: address lines need 5 or more characters, the
                        // postal code 4 or more.
                        if (errorMessage == "") {
                            if (address1Field.getText().length() < 5) {
                                errorMessage = "Address 1 must be at least 5 characters long";
                            } else {
                                errorMessage = "";
                            }
                        }

                        if (errorMessage == "") {
                            if (address2Field.getText().length() < 5) {
                                errorMessage = "Address 2 is required";
                            } else {
                                errorMessage = "";
                            }
                        }

                        if (errorMessage == "") {
                            if (address3Field.getText().length() < 5) {
                                errorMessage = "Address 3 must be at least 5 characters long";
                            } else {
                                errorMessage = "";
                            }
                        }

                        if (errorMessage == "") {
                            if (postalCodeField.getText().length() < 4) {
                                errorMessage = "Postal code must be at least 4 characters long";
                            } else {
                                errorMessage = "";
                            }
                        }
                    }
                }

                // Any error is shown as an alert and the method returns before the confirmation
                // dialog.
                if (!errorMessage.equals("")) {
                    showAlert(errorMessage);
                    return;
                }


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                // Here "Yes" is the positive button and goes to AgentSubmitDialogListener; "No"
                // goes to ExistingAgentDialogCancelListener.
                alertDialogBuilder.setMessage("Continue with this Agent Creation?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new AgentSubmitDialogListener(this))
                        .setNegativeButton("No", new ExistingAgentDialogCancelListener(this));

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();


            } else {
                
                // Any label other than "Create Agent" on this button submits the documents in a
                // background task.
                SubmitDocumentsTask submitDocumentsTask = new SubmitDocumentsTask(this);
                submitDocumentsTask.execute();
                
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until initViews runs; onCreate only prepares the drawer,
        // repositories and the first question.
        setContentView(R.layout.activity_create_agent);

        setActionBarTitle(getString(R.string.navdrawer_create_agent));
        this.app   = (SmartRicaApplication) getApplication();
        context = this;
        countries = new ArrayList<>();
        countries = getMenuItems(2);
        setupDrawer(countries);
        // Both repositories come from the application here. initViews reads countryRepository for
        // country names, and onActivityResult writes through transactionRepository.
        countryRepository = app.getLogStore();

        transactionRepository = app.getConfigStore();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // As in confirmUploadDocuments, "Yes" sits on the negative button; the dialog cannot be
        // cancelled, so one of the two listeners always handles the answer.
        alertDialogBuilder.setMessage("Does the applicant have a criminal record?")
                .setCancelable(false)
                .setNegativeButton("Yes", new AgentCriminalRecordDialogListener(this));
                alertDialogBuilder.setPositiveButton("No", new UploadDocsCancelListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Fills the spinner and selects the entry equal to the default, else the first. For example,
     * {"KENYA","SOUTH AFRICA"} with default "SOUTH AFRICA" selects index 1. With no items it shows
     * one placeholder entry and disables the spinner.
     */
    private void populateSpinner(String [] emptySpinner, int spinnerID, String emptySpinnerDefault) {

        Spinner spinner = (Spinner) findViewById(spinnerID);

        //Placehold
        String[] placeHoldSpinner = {"No Countries to select!"};

        // Spinner config
        if (emptySpinner.length > 0) {
            // Custom ArrayAdapter with spinner item layout to set popup background
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view, emptySpinner);
            dataAdapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
            spinner.setAdapter(dataAdapter);

            for (int i = 0; i < emptySpinner.length; i++) {

                // The loop returns at the first match, so a default that appears twice selects the
                // earlier index.
                if (emptySpinner[i].equals(emptySpinnerDefault)) {
                    spinner.setSelection(i, true);
                    return;
                }
            }
            spinner.setSelection(0, true);

        } else {
            // Custom ArrayAdapter with spinner item layout to set popup background
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text_view, placeHoldSpinner);
            dataAdapter.setDropDownViewResource(R.layout.spinner_custom_text_view);
            spinner.setAdapter(dataAdapter);
            spinner.setEnabled(false);
        }

    }

    /**
     * Binds every form view and listener. Country names come from countryRepository, so onCreate
     * must have set it first. Both country spinners are filled from the same array and default to
     * "SOUTH AFRICA".
     */
    public final void initViews() {

        List<String> countryList = countryRepository.getCountryNames();
        String[] countryObject = new String[countryList.size()];
        countryObject = countryList.toArray(countryObject);

        progressBar      = (ProgressBar) findViewById(R.id.createAgentProgressBar);
        statusView       = (TextView) findViewById(R.id.createAgentStatus);
        errorView        = (TextView) findViewById(R.id.createAgentErrorMessage);

        createAgentButton = (Button) findViewById(R.id.ricaCreateAgent);
        createAgentButton.setOnClickListener(this);

        uploadDocumentsButton = (Button) findViewById(R.id.ricaUploadDocuments);
        uploadDocumentsButton.setOnClickListener(this);
        // The upload button starts hidden; the create button's label decides which action onClick
        // takes.
        uploadDocumentsButton.setVisibility(View.GONE);
        passportExpiryField = (EditText) findViewById(R.id.passortExiryDate);
        passportExpiryField.addTextChangedListener(expiryWatcher);

        alternateContactField       = (EditText) findViewById(R.id.alternateContactNo);

        firstNameField       = (EditText) findViewById(R.id.agentName);
        surnameField       = (EditText) findViewById(R.id.agentSurname);
        msisdnField       = (EditText) findViewById(R.id.AgentMSISDN);

        // The ID type starts as ID, matching the numeric, 13-character limit put on the ID field
        // below.
        selectedIdType      = IdentityType.ID.name();

        idTypeGroup = (RadioGroup) findViewById(R.id.rgOwnerIdType);
        idTypeGroup.setOnCheckedChangeListener(new IdTypeCheckedListener(this));


        countrySpinner = (Spinner) findViewById(R.id.spnCountries);
        countrySpinner.setOnItemSelectedListener(new AgentSpinnerListener(this));

        populateSpinner(countryObject, R.id.spnCountries, "SOUTH AFRICA");

        // With no countries the spinner holds only the placeholder, so selectedCountry stays empty
        // instead of taking the placeholder text.
        if (countryObject.length != 0) selectedCountry = countrySpinner.getSelectedItem().toString();

        idNumberField       = (EditText) findViewById(R.id.IdNumber);
        idNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] FilterArray = new InputFilter[1];
        // LengthFilter(13) stops input past 13 characters, so the SA ID check in onClick can only
        // see lengths up to 13.
        FilterArray[0] = new InputFilter.LengthFilter(13);
        idNumberField.setFilters(FilterArray);

        address1Field       = (EditText) findViewById(R.id.Address1);
        address2Field       = (EditText) findViewById(R.id.Address2);
        address3Field       = (EditText) findViewById(R.id.Address3);
        postalCodeField = (EditText) findViewById(R.id.PostalCode);

        addressCountrySpinner = (Spinner) findViewById(R.id.spnAddressCountries);
        addressCountrySpinner.setOnItemSelectedListener(new AgentTypeSpinnerListener(this));

        populateSpinner(countryObject, R.id.spnAddressCountries, "SOUTH AFRICA");

        // Same guard as for the identity country: an empty list leaves selectedAddressCountry
        // empty.
        if (countryObject.length != 0) selectedAddressCountry = addressCountrySpinner.getSelectedItem().toString();
        EditText[] submitArray = new EditText[] {};
        hideKeyboard(submitArray);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the dashboard and still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, DashboardActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
