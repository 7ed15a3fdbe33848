/*
 * Registers this device's agent in one of two ways: by importing an existing login from the
 * companion app's content provider, or through a form confirmed by a one-time code. onCreate tries
 * the import first; a positive registration id starts AppDataLoadTask and skips the form.
 * Otherwise, after a device-model check, the form is bound. Get OTP validates the number and
 * passwords, generates a six-digit code, stores it in the app and starts OtpSendTask. Register
 * compares the typed code with that value, creates a registration record and starts
 * RegistrationTask. The app object keeps the form's text across key presses so onResume can
 * restore it.
 */
package za.co.rallator.smartrica.activity.login;

import android.app.ProgressDialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.activity.BaseActivity;
import za.co.rallator.smartrica.activity.about.SmartloadNotInstalled;
import za.co.rallator.smartrica.dao.RechargeRepository;
import za.co.rallator.smartrica.dao.RegistrationDao;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.status.SessionStatus;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.util.MsisdnUtils;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The static values outlive any one activity instance; importSmartloadLogin and onClick
	 * overwrite msisdn, pinValue and password before each use.
	 */
	static boolean registrationInProgress;
    static String accountNumber = "";
    static String msisdn = "";
    static String pinValue = "";
    static String deviceUdid = "";
    private static String password = "";
    static String authToken = "";
    private static String  activeButtonLabel = "";
    static boolean registrationDone;
    /**
     * Set by Get OTP to a number from 100000 to 999998; Register compares its decimal string with
     * the typed code.
     */
    static int oneTimePinValue;
    private static String userNameValue="";
    static final String logTag = RegistrationActivity.class.getSimpleName();
	/**
	 * Assigned in onCreate.
	 */
	static SmartRicaApplication app;

	private List<String> unregisteredItems;
	
	EditText smartloadPinField, oneTimePinField;
	ProgressDialog progressDialog;
    /**
     * Row id returned by createRegistration. It starts at 0, and importSmartloadLogin returns it,
     * so onCreate reads 0 as no import.
     */
    long transactionId;
    RegistrationDao ricaClient;

    private RechargeRepository rechargeRepository;
	Button registerButton;
	Button getOtpButton;
	private TextView infoMessage;
	TextView errorMessage, otpMessage;
    EditText msisdnField;
    private EditText userNameField;
    private EditText password1Field;
    private EditText password2Field;	
	Context context;

	private boolean isRegistering = false;
	
	String passwordValue = "";
	String confirmValue = "";
	boolean otpSent = false;
    /**
     * Copied from otpMessage in bindViews; Get OTP fills its "[msisdn]" placeholder with the typed
     * number.
     */
    String otpTemplate = "";


	/**
	 * Only called when no import happened and the model check did not redirect. Otherwise the view
	 * fields stay null, which is why onKeyDown and onResume test registerButton for null.
	 */
	final void bindViews() {

		userNameField = (EditText) findViewById(R.id.userName);
		msisdnField = (EditText) findViewById(R.id.smartloadMsisdn);
		smartloadPinField = (EditText) findViewById(R.id.smartloadPin);
		errorMessage = (TextView) findViewById(R.id.errorMessageSmartload2);
		infoMessage = (TextView) findViewById(R.id.tvInformation);

        getOtpButton = (Button) findViewById(R.id.getOTP);
        getOtpButton.setOnClickListener(this);

		oneTimePinField = (EditText) findViewById(R.id.oneTimePin);
        otpMessage = (TextView) findViewById(R.id.tvOTPMessage);
        otpTemplate = otpMessage.getText().toString();

		password1Field = (EditText) findViewById(R.id.password1);
		password2Field = (EditText) findViewById(R.id.password2);
		
		registerButton = (Button) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);

	}
	
	/**
	 * Tries the newer provider authority first and falls back to the older one. From the first
	 * login row it loads number, PIN, token, udid and password into the static fields, creates a
	 * registration and marks it successful with that token and udid. Then, only if the app is not
	 * yet marked updated, it copies stored transactions from a second provider into the config
	 * store. The result is transactionId, which stays 0 when neither provider exists, the cursor
	 * is empty, or an exception occurs before creation.
	 */
	private final long importSmartloadLogin(){
		Uri contentProviderUri = Uri.parse("content://za.co.rallator.smartload.contentprovider.MyProvider");
		Uri contentUri = Uri.withAppendedPath(contentProviderUri, "loginTable");
		
		/*This block checks whether the new Smartload is installed, or whether we need to pull 
		 * from the old Smartload.
		 */
		ContentProviderClient theProvider = 
				getApplicationContext().getContentResolver().acquireContentProviderClient(contentProviderUri);
		// A null client means nothing answers at that authority.
		if(theProvider == null){
			contentProviderUri = Uri.parse("content://za.co.rallator.smartandroidterminal.contentprovider.MyProvider");
			contentUri = Uri.withAppendedPath(contentProviderUri, "loginTable");		
			theProvider = 
				getApplicationContext().getContentResolver().acquireContentProviderClient(contentProviderUri);
		}
		
		
		if (theProvider != null) {
			try {
				String[] projection = { "msisdn", "pin", "token", "udid",
						"password" };
				Cursor cursor = theProvider.query(contentUri, projection,
						null, null, null);
				// A null cursor sends the user to LoginActivity with the flag that shows the
				// update-required dialog; an empty cursor just leaves the result at 0.
				if (cursor != null){					
					if(cursor.moveToFirst()){
						cursor.moveToFirst();
						msisdn = cursor.getString(0);
						pinValue = cursor.getString(1);
						authToken = cursor.getString(2);
						deviceUdid = cursor.getString(3);
						password = cursor.getString(4);
						transactionId = this.ricaClient.createRegistration(msisdn, pinValue, password, deviceUdid, "","true","true");
						this.ricaClient.markRegistrationSuccessful(transactionId, authToken, deviceUdid);
						app.hasPin=true;
						cursor.close();
						// The copy runs until setAlreadyUpdated records it, so later imports do
						// not copy the same transactions again.
						if(!app.isAlreadyUpdated()){
							contentProviderUri = Uri.parse("content://za.co.rallator.smartload.contentprovider.SmartRicaProvider");
							contentUri = Uri.withAppendedPath(contentProviderUri,
									"rica_transactions");
							theProvider = getApplicationContext()
									.getContentResolver()
									.acquireContentProviderClient(
											contentProviderUri);
							if (theProvider != null) {
								try {									
									// A set keeps only one of any transactions that
									// RechargeTransaction considers equal.
									Set<RechargeTransaction> transactionsToAdd = new HashSet<RechargeTransaction>();
									
								    projection = new String[] {
								    		"ricatransactionid", 
								    		"ricatransactioncreated",
								    		"ricatransactiontype",
								    		"ricareference",
								    		"subscriberidtype",
								    		"subscriberid",
								    		"iccidlastfourdigits",
								    		"firstname",
								    		"surname",
								    		"storeName",
								    		"idnumber",
								    		"idtype",
								    		"businessregno",
								    		"idcountrycode",
								    		"idcountryname",
								    		"address1",
								    		"address2",
								    		"address3",
								    		"address4",
								    		"postalcode",
								    		"addresscountrycode",
								    		"addresscountryname",
								    		"gpslatitude",
								    		"gpslongitude",
								    		"sysprocustomercode",
								    		"starterdeal",
								    		"previousidnumber",
								    		"previousidtype",
								    		"providerid",
								    		"criminalrecord",
								    		"agentmsisdn",
								    		"ricatransactionstatus",
								    		"agentId",
								    		"ricatransactionpreviousid",
								    		"ricatransactionpendingcheck",
								    		"ricatransactionerrormessage",
								    		};
								    String selection = null;
									String[] selectionArgs1 = null;
									
									cursor = theProvider.query(contentUri, projection, selection, selectionArgs1, null);
									
									// On an empty cursor isAfterLast is already true, so the loop
									// body never runs; otherwise move(1) steps one row at a time.
									cursor.moveToFirst();
									while(!cursor.isAfterLast()){								
										RechargeTransaction transaction = new RechargeTransaction();
										// Columns are read by position, so the projection order
										// above must stay aligned with these indexes.
										transaction.setId(cursor.getLong(0));
										transaction.setBatchId((long)cursor.getInt(1));
										transaction.setRegistrationType(cursor.getInt(2));
										transaction.setRicaReference(cursor.getLong(3));
										transaction.setSimIdentifierType(cursor.getString(4));
										transaction.setSimIdentifier(cursor.getString(5));
										transaction.setIccidLastFourDigits(cursor.getString(6));
										transaction.setFirstName(cursor.getString(7));
										transaction.setSurname(cursor.getString(8));
										transaction.setStoreName(cursor.getString(9));
										transaction.getIdentity().setIdNumber(cursor.getString(10));
										transaction.getIdentity().setIdType(cursor.getString(11));
										transaction.setBusinessRegNo(cursor.getString(12));
										transaction.getIdentity().getCountry().setCode(cursor.getString(13));
										transaction.getIdentity().getCountry().setName(cursor.getString(14));
										transaction.getAddress().setAddress1(cursor.getString(15));
										transaction.getAddress().setAddress2(cursor.getString(16));
										transaction.getAddress().setAddress3(cursor.getString(17));
										transaction.getAddress().setAddress4(cursor.getString(18));
										transaction.getAddress().setPostalCode(cursor.getString(19));
										transaction.getAddress().getCountry().setCode(cursor.getString(20));
										transaction.getAddress().getCountry().setName(cursor.getString(21));										
										transaction.getContact().setLatitude(cursor.getString(22));
										transaction.getContact().setLongitude(cursor.getString(23));
										transaction.setSysproCustomerCode(cursor.getString(24));
										transaction.setStarterDeal(cursor.getString(25));
										transaction.getPreviousOwner().setIdNumber(cursor.getString(26));
										transaction.getPreviousOwner().setIdType(cursor.getString(27));
										transaction.setNetworkId(cursor.getString(28));
										// Only the text "true", in any case, gives true; any other
										// value or null gives false.
										transaction
												.setCriminalRecord(Boolean
														.parseBoolean(cursor
																.getString(29)));
										transaction.setAgentMsisdn(cursor.getString(30));
										transaction.setStatus(RicaTransactionStatus.fromLabel(cursor.getString(31)));
										transaction.setAgentId(cursor.getInt(32));
										transaction.setPendingCheck(cursor.getInt(34));
										transaction.setStatusMessage(cursor.getString(35));

										transactionsToAdd.add(transaction);
										cursor.move(1);
									}//end while										
									if(!transactionsToAdd.isEmpty()){
										for(RechargeTransaction recTran : transactionsToAdd){
												app.getConfigStore().insertExisting(recTran);										
										}
										
									}								
									// The flag is set even when no rows were copied, but not when
									// an exception jumps to the catch.
									app.setAlreadyUpdated("true");
								}catch(Exception o_o){
									Log.d(logTag, o_o.getMessage());
								}

							}
						}
					}
				}else{
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("SMARTLOAD_NOT_UPDATED", true);
					startActivity(intent);
				}
			} catch (Exception e) {
				Log.d(logTag, e.getMessage());
			}
		}

		return transactionId;
	}
	
	@Override
	public void onClick(View arg0) {
		
		// Get OTP is identified by its id, and the label check below decides whether validation
		// runs.
		if (arg0.getId() == R.id.getOTP){
			
			// Validation and code generation run only under the "Get OTP" label; with any other
			// label, OtpSendTask starts again with the existing oneTimePinValue.
			if( (((Button) arg0).getText().toString().equalsIgnoreCase("Get OTP")) ){

				passwordValue = password1Field.getText().toString();
				confirmValue = password2Field.getText().toString();

				hideKeyboard(password1Field, password2Field);
				
				// A number that passes isValidMsisdn can still fail conversion with
				// IllegalArgumentException, which gets the same error message.
				if(MsisdnUtils.isValidMsisdn(msisdnField.getText().toString())){
					try{
						msisdn = MsisdnUtils.toInternationalFormat(msisdnField.getText().toString());
					}catch(IllegalArgumentException i){
						msisdnField.requestFocus();
						errorMessage.setText("Cellphone number is incorrect.");
						errorMessage.setVisibility(View.VISIBLE);
						return;
					}
				}else{
					errorMessage.setText("Cellphone number is incorrect.");
					errorMessage.setVisibility(View.VISIBLE);
					return;
				}				
								
				//check if passwords match
				if (!passwordValue.equals(confirmValue)) {
					errorMessage.setText("Your passwords do not match");
					errorMessage.setVisibility(View.VISIBLE);
					return;
				}else{
					if (passwordValue.length() < 4) {
						// Password is too short, show appropriate error message
						errorMessage.setText("Your " + "password" + " should be at least 4 characters");
						errorMessage.setVisibility(View.VISIBLE);
						return;
					} else {
						//Password has been entered, procede with otp request
						errorMessage.setVisibility(View.GONE);

						Random rand = new SecureRandom();
						// nextInt(899999) yields 0 to 899998, so adding 100000 always gives six
						// digits, from 100000 to 999998.
						oneTimePinValue = rand.nextInt(899999) + 100000;
						app.setOneTimePin(oneTimePinValue);

                        //Disable all other fields
						password1Field.setEnabled(false);
						password2Field.setEnabled(false);
						msisdnField.setEnabled(false);
						userNameField.setEnabled(false);
						smartloadPinField.setEnabled(false);
					}
				}

			}

            // fill the entered number into the OTP message placeholder
            otpTemplate = otpTemplate.replace("[msisdn]", msisdnField.getText().toString());

			new OtpSendTask(this).execute();
			
		}
		
		// Register rereads number, PIN and password from the fields each time it is pressed.
		if(arg0.getId() == R.id.registerButton){
			Log.d(logTag, "Register button pressed");
			
			errorMessage.setVisibility(View.GONE);
			
			msisdn = MsisdnUtils.toInternationalFormat(msisdnField.getText().toString());
			pinValue = smartloadPinField.getText().toString();
			password = password1Field.getText().toString();

			hideKeyboard(oneTimePinField);

			// A mismatched code does nothing and shows no message. For example, a generated 123456
			// matches only the exact text "123456".
			if(oneTimePinField.getText().toString().equals(Integer.valueOf(oneTimePinValue).toString())){
				// The form path takes its udid from the app rather than from a provider and stores
				// the user name entered.
				String udid = app.fetchUuid();
				userNameValue = userNameField.getText().toString();
				transactionId = this.ricaClient.createRegistration(msisdn, pinValue, password, udid,userNameValue, "false", "false");
				new RegistrationTask(this).execute();
			}

		}
		
	}

	/**
	 * The login imported from the other agent app is registered and the lists are loaded: on to
	 * the login screen, as after a registration here.
	 */
	final void onDataLoaded() {
		startActivity(new Intent(context, LoginActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_registration);
		setActionBarTitle(getString(R.string.navdrawer_register));	
		
		context = this;	
		app = (SmartRicaApplication)this.getApplication();	
		this.ricaClient = app.getDeviceStore();
		rechargeRepository = app.getDataStore();

		unregisteredItems = new ArrayList<>();
		
		unregisteredItems  = getMenuItems(SessionStatus.codeOf(SessionStatus.UNREGISTERED.name()));
		
		setupDrawer(unregisteredItems);
		
		// A positive id means the import created a registration, so the form is never bound.
		if(importSmartloadLogin() > 0){
			new AppDataLoadTask(this).execute();
			return;
		}
		
		// Devices reporting this model string are sent to a separate screen instead of the form.
		if(Build.MODEL.equalsIgnoreCase("V1-B18")){
			Intent intent = new Intent(RegistrationActivity.this, SmartloadNotInstalled.class);					
			intent.putExtra("SMARTLOAD_NOT_UPDATED", true);
			startActivity(intent);
			return;
		}

		this.bindViews();
		return;	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A visibility of 0 is View.VISIBLE. On any key press while Register is visible, the form
		// text and button label are saved in the app.
		if(registerButton != null && registerButton.getVisibility() == 0){
			app.setRegPassword1(password1Field.getText().toString());
			app.setRegPassword2(password2Field.getText().toString());
			app.setRegMsisdn(msisdnField.getText().toString());
			app.setRegUserName(userNameField.getText().toString());
			app.setRegPin(smartloadPinField.getText().toString());
			activeButtonLabel = registerButton.getText().toString();
			app.setRegButtonText(activeButtonLabel);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		
		// activeButtonLabel is static, so a "Register" label saved by an earlier key press
		// restores the form here. The fields are refilled and locked, and the code entry is shown
		// in place of Get OTP.
		if(registerButton != null && activeButtonLabel.equalsIgnoreCase("Register")){
		String password1 = app.getRegPassword1();		
		password1Field.setText(password1);
		password1Field.setEnabled(false);

		String password2 = app.getRegPassword2();		
		password2Field.setText(password2);
		password2Field.setEnabled(false);

		String msisdn = app.getRegMsisdn();		
		msisdnField.setText(msisdn);
		msisdnField.setEnabled(false);

		String userName = app.getRegUserName();
		userNameField.setText(userName);
		userNameField.setEnabled(false);

		String pin = app.getRegPin();		
		smartloadPinField.setText(pin);
		smartloadPinField.setEnabled(false);
		
		getOtpButton.setVisibility(View.GONE);
		registerButton.setVisibility(View.VISIBLE);
		oneTimePinField.setVisibility(View.VISIBLE);		
		otpMessage.setVisibility(View.VISIBLE);
		}

		super.onResume();
}
}
