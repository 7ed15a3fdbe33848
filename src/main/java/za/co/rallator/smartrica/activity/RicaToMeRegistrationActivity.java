/*
 * Runs the registration form: it fills a network spinner from the shortlisted networks and then a
 * registration-type spinner from the SIM identifier names for the chosen network. The chosen type
 * sets the input hints and decides which fields get validated and which fields a scanned barcode
 * fills. The Register button either checks the fields and asks for confirmation, or starts
 * RicaRegistrationTask, depending on the button's current text. selectedNetwork, selectedRegType
 * and registrationResult are static, so the listener and task classes can share them with this
 * activity. onCreate must build each option list before the adapter that shows it, and must set
 * both selections before updateFieldHints runs.
 */
package za.co.rallator.smartrica.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import za.co.rallator.smartrica.status.SimIdentifierType;
import za.co.rallator.smartrica.model.Balance;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.model.ReferenceInfo;
import za.co.rallator.smartrica.model.SimIdentifierOrderedMap;
import za.co.rallator.smartrica.model.SortTextOrderedMap;
import za.co.rallator.smartrica.util.ResourceMapper;

/**
 * Serves as the click listener for both the register button and the scan image, and onClick tells
 * the two apart by view id.
 */
public class RicaToMeRegistrationActivity extends BaseActivity implements View.OnClickListener {

    private static int requestCounter = 0;
    /**
     * Read by showRechargeResult, which needs it to be set first; no assignment to it appears in
     * this class.
     */
    static Session registrationResult;
    /**
     * Set in onCreate from the network spinner's first selection and read by onActivityResult and
     * onClick to choose field behaviour by label, with "MTN" compared case-insensitively.
     */
    static Balance selectedNetwork;
    /**
     * Its position is the SIM identifier code from loadSimIdentifiers (1, 2 or 3 in the switches
     * below), not the spinner index.
     */
    static Balance selectedRegType;
    final static String logTag = RicaToMeRegistrationActivity.class
            .getSimpleName();
    private int networkIndex = 0, regTypeIndex = 1;
    /**
     * An empty string means the last validation found no problem; onClick resets it before each
     * check.
     */
    private String errorMessage = "";
    Context context;
    SmartRicaApplication app;
    ProgressDialog progressDialog;
    private ReferenceDataDao networkStore;
    RicaTransactionRepository sessionStore;
    private List<String> regTypeLabels;
    private Set<ReferenceInfo> networks;
    private List<SortTextOrderedMap> networkItems;
    private List<SimIdentifierOrderedMap> simIdentifierRecords;
    EditText regInputField;
    EditText iccidInput;
    Spinner regTypeSpinner;
    Button registerButton;
    private Spinner networkSpinner;
    private ImageView scanButton;
    private View registrationLayout;
    TextView rechargeStatusView, rechargeErrorView;
    private String lastSimInput = "";
    private String lastRegInput = "";


    /**
     * Backing list for networkAdapter; loadNetworks assigns a fresh list, so the adapter must be
     * built after that call.
     */
    private ArrayList<Balance> networkOptions = new ArrayList<Balance>();
    /**
     * Reassigned on each loadSimIdentifiers call, so any adapter built on it has to be given the
     * list that exists after that call.
     */
    ArrayList<Balance> simOptions = new ArrayList<Balance>();
    private ArrayList<Balance> recipientOptions = new ArrayList<Balance>();
  String[] simIdentifiers = new String[]{};
    String[] extraIdentifiers = new String[]{};
    private ImageSpinnerAdapter networkAdapter;
    ImageSpinnerAdapter regTypeAdapter;
    /**
     * Maps the type code to a hint and to whether the last-four-ICCID field shows: 1 means ICCID
     * only, 2 means cellphone plus last four, 3 means kit number for MTN and SIM ref plus last
     * four for other networks. Any other code leaves the hint empty and the field's visibility
     * unchanged.
     */
    void updateFieldHints(final Balance network,final Balance registrationType) {
            String networkType = network.getLabel().toString();
            int regType = registrationType.getPosition();
			// Looks the fields up again on each call, so this works even before onCreate has
			// stored them.
			regInputField = (EditText) findViewById(R.id.regTypeInput);
			iccidInput = (EditText) findViewById(R.id.iccidLastFourDigits);
			String title = "";

			switch(regType){
				case 1:{
					iccidInput.setVisibility(View.INVISIBLE);
					title = "SIM Card No(ICCID)";
					break;
				}

				case 2:{
					iccidInput.setVisibility(View.VISIBLE);
					title = "Cellphone number";
					break;
				}

				case 3:{
					if(networkType.equalsIgnoreCase("MTN")){
						iccidInput.setVisibility(View.INVISIBLE);
						title = "Kit number";
					} else {
						iccidInput.setVisibility(View.VISIBLE);
						title = "SIM Ref number";
					}

				 break;
				}
			}

			regInputField.setHint(title);
    }


	/**
	 * Turns each SIM identifier name for the network into a record holding the name, an icon and a
	 * numeric code. It sorts the records with SimIdentifierOrderedMap's comparison and then copies
	 * each one into a Balance: the label is the name, the count is the icon resource and the
	 * position is the code.
	 */
	void loadSimIdentifiers(Balance network) {
		String networkType = network.getLabel().toString();


		simIdentifiers = null;
		simIdentifiers =  SimIdentifierType.namesFor(networkType);
		simIdentifierRecords = new ArrayList<>();
		simOptions = new ArrayList<>();

		for (int j=0; j < simIdentifiers.length; j++) {

			SimIdentifierOrderedMap item = new SimIdentifierOrderedMap();
			item.put("sim_identifier",simIdentifiers[j]);
			item.put("NetworkImage", ResourceMapper.getSimIcon(simIdentifiers[j]));
			// The code is stored as text here and parsed back to an int at the position assignment
			// further down, so the two steps must stay in agreement.
			item.put("SIM_IDENTIFIER_ID", Integer.toString(SimIdentifierType.codeForName(simIdentifiers[j].toString())) );
			item.setAscending();
			simIdentifierRecords.add(item);
		}

		Collections.sort(simIdentifierRecords);

		for (SimIdentifierOrderedMap aResultSQL : simIdentifierRecords) {
			Balance aBalance = new Balance();

			// Only the name and id entries are used; the icon is looked up again from the name
			// instead of being read from the NetworkImage entry.
			for (Map.Entry<String,Object> aResultOuter : aResultSQL.entrySet()) {

				if(aResultOuter.getKey().equalsIgnoreCase("sim_identifier")){
					aBalance.setLabel(aResultOuter.getValue().toString());
					aBalance.setCount(ResourceMapper.getSimIcon(aResultOuter.getValue().toString()));
				}
				if(aResultOuter.getKey().equalsIgnoreCase("SIM_IDENTIFIER_ID")){
					aBalance.setPosition((Integer.valueOf(aResultOuter.getValue().toString())).intValue());
				}

			}
			simOptions.add(aBalance);
		}


    }

    /**
     * Follows the same build, sort and convert pattern as loadSimIdentifiers. The sort key is the
     * log store's network code for each name, and each Balance keeps the network's reference index
     * as its position and the network icon as its count.
     */
    private void loadNetworks() {
        networks = app.getLogStore().getShortlistedNetworks();
        networkItems = new ArrayList<SortTextOrderedMap>();
		networkOptions = new ArrayList<Balance>();
		for (ReferenceInfo aResultSQL : networks) {
			SortTextOrderedMap item = new SortTextOrderedMap();
			item.put("description_s",aResultSQL.getText());
			item.put("id",Integer.toString(aResultSQL.getIndex()));
			item.put("NetworkImage", ResourceMapper.getNetworkIcon(aResultSQL.getText()));
			item.put("sortText", Integer.valueOf(app.getLogStore().getNetworkCode(aResultSQL.getText())));
			item.setAscending();
			networkItems.add(item);
		}

		Collections.sort(networkItems);
		for (SortTextOrderedMap aResultSQL : networkItems) {
			Balance aBalance = new Balance();

			for (Map.Entry<String,Object> aResultOuter : aResultSQL.entrySet()) {

				if(aResultOuter.getKey().equalsIgnoreCase("description_s")){
					aBalance.setLabel(aResultOuter.getValue().toString());
					aBalance.setCount(ResourceMapper.getNetworkIcon(aResultOuter.getValue().toString()));
				}
				if(aResultOuter.getKey().equalsIgnoreCase("id")){
					aBalance.setPosition((Integer.valueOf(aResultOuter.getValue().toString())).intValue());
				}

			}
			networkOptions.add(aBalance);
		}

    }

    // Shows the status and error message of the last recharge
    void showRechargeResult() {
        // Requires registrationResult to be set. It is static, so it may hold a result from an earlier
        // instance.
        rechargeStatusView.setText(registrationResult.getStatus().getLabel().toString());
        rechargeStatusView.setVisibility(View.VISIBLE);
        rechargeErrorView.setText(registrationResult.getMessage().toString());
        rechargeErrorView.setVisibility(View.VISIBLE);
        rechargeErrorView.requestFocus();
        // Input type 0 (TYPE_NULL) stops the focused error view from raising a soft keyboard.
        rechargeErrorView.setInputType(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The ZXing helper returns null for results that did not come from its scan request, so
        // other activity results are ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {
            try {
                // handle scan result
                String barCodeData = scanResult.getContents();
                final String networkType = selectedNetwork.getLabel().toString();
				int regType = selectedRegType.getPosition();
				regInputField = (EditText) findViewById(R.id.regTypeInput);
				iccidInput = (EditText) findViewById(R.id.iccidLastFourDigits);
				// Keeps the last four characters of the trimmed code, so "8927000012345678" gives
				// "5678". A cancelled scan (null contents) or a code shorter than four characters
				// throws here, and the catch below leaves the fields untouched.
				int len = barCodeData.trim().length();
				String ICCID = barCodeData.trim().subSequence(len-4,len).toString();

				// Types whose form shows the last-four field get only those four digits; the
				// others get the whole scanned code in the main field.
				switch(regType){
					case 1:{

						regInputField.setText(barCodeData);
						break;
					}

					case 2:{

						iccidInput.setText(ICCID);
						break;
					}

					case 3:{
						if(networkType.equalsIgnoreCase("MTN")){
							regInputField.setText(barCodeData);;
						} else {

							iccidInput.setText(ICCID);
						}

						break;
					}
				}

            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ricaRegisterButton) {
            Button register = ((Button) v);
            // The button's text selects the mode: "Register" validates and asks for confirmation,
            // and any other text runs the registration task directly.
            if (register.getText().equals("Register")) {

                errorMessage = "";
                String regInput = regInputField.getText().toString();
                String iccidInputText = iccidInput.getText().toString();
                int regType = selectedRegType.getPosition();
				String networkType =  selectedNetwork.getLabel().toString();

                // The rules follow the type code. Type 1 needs a main entry of at least 8
                // characters. Type 2 needs the same plus a last-four entry of at least 4
                // characters. Type 3 needs at least 8 characters, plus 4 ICCID digits except on
                // MTN. An unknown code skips validation.
                switch (regType) {
					case 1:{
						if(regInput.equals("")){
							errorMessage = "Sim Card No.(ICCID) is required";
						}
						else if(regInput.length()<8){
							errorMessage = "Sim Card No.(ICCID) must be a min of 8 characters";
						}
						break;
					}

					case 2:{
						if (regInput.equals("")) {
							errorMessage = "Cellphone No. is required";
						}
						else if(regInput.length()<8){
							errorMessage = "Cellphone No. must be a min of 8 characters";
						}
						else if (iccidInputText.equals("")) {
							errorMessage = "Last 4 digits of ICCID is required";
						}
						else if (iccidInputText.length()<4) {
							errorMessage = "Last 4 digits of ICCID must be 4 characters long";
						}
						break;
					}

					case 3:{
						if (regInput.toString().equals("")) {
							errorMessage = "Sim Ref is required";
						}else if(regInput.length()<8){
							errorMessage = "Sim Ref must be a min of 8 characters";
						}
						else if (!networkType.equalsIgnoreCase("MTN")
								&& iccidInputText.length()<4) {
							errorMessage = "Last 4 digits of ICCID must be 4 characters long";
						}
						break;
					}

					default:{
						errorMessage = "";
					}
                }


                if (!errorMessage.equals("")) {
                    showAlert(errorMessage);
                } else {

                    String dialogMessage = "Continue with this RICA 2 Me registration?";
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    // Not cancelable, so the user must answer Yes (submit listener) or No (cancel
                    // listener).
                    dialogBuilder.setMessage(dialogMessage)
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new RicaToMeSubmitListener(this))
                            .setNegativeButton("No",
                                    new RicaToMeCancelListener(this));

                    dialogBuilder.create().show();
                }

            } else {
                new RicaRegistrationTask(this).execute();
            }
        }
        // A separate check rather than an else, since both buttons share this listener.
        if (v.getId() == R.id.scan) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ricatome_registration);
        this.setActionBarTitle(getString(R.string.navdrawer_rica_registration));

        context = this;
        app = (SmartRicaApplication) this.getApplication();
        networkStore = app.getLogStore();
        sessionStore = app.getConfigStore();


        regTypeLabels = new ArrayList<String>();
		// Replaces the empty list created on the line above.
		regTypeLabels = getMenuItems(2);
        setupDrawer(regTypeLabels);

        // Must run before networkAdapter is built, because it reassigns networkOptions.
        loadNetworks();

        registrationLayout = (LinearLayout) findViewById(R.id.registrationLayout);
        rechargeStatusView = (TextView) findViewById(R.id.rechargeStatus);
        rechargeErrorView = (TextView) findViewById(R.id.rechargeErrorMessage);
        scanButton = (ImageView) findViewById(R.id.scan);
        scanButton.setOnClickListener(this);

        regTypeSpinner = (Spinner) findViewById(R.id.registrationType);

        networkAdapter = new ImageSpinnerAdapter(this, networkOptions);

        networkSpinner = (Spinner) findViewById(R.id.network);
        networkSpinner.setAdapter(networkAdapter);
        networkSpinner.setOnItemSelectedListener(new RicaToMeKindSpinnerListener(this));
        // Uses the spinner's first item. With no shortlisted networks this is null, and
        // loadSimIdentifiers would then fail on it.
        selectedNetwork = (Balance) networkSpinner.getSelectedItem();
        loadSimIdentifiers(selectedNetwork);


        // Built only after loadSimIdentifiers has assigned simOptions for the selected network.
        regTypeAdapter = new ImageSpinnerAdapter(context, simOptions);
        regTypeSpinner.setAdapter(regTypeAdapter);
        regTypeSpinner.setOnItemSelectedListener(new RicaToMeActivitySpinnerListener(this));
        selectedRegType = (Balance) regTypeSpinner.getSelectedItem();
        updateFieldHints(selectedNetwork, selectedRegType);

        registerButton = (Button) findViewById(R.id.ricaRegisterButton);
        registerButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the application's subscriber and opens the dashboard, and the event still
        // goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            app.subscriber = null;
            Intent dashboard = new Intent(this, DashboardActivity.class);
            startActivity(dashboard);
        }
        return super.onKeyDown(keyCode, event);
    }

}
