/*
 * Runs the password login screen and the forgotten-password recovery that starts from it. Login
 * checks the typed password against the device store. On a match it records the merchant and,
 * unless a one-day lockout deadline is still in the future, starts DeviceValidationTask. Forgot
 * Password opens a PIN dialog whose listener compares the PIN with the session token and then
 * texts the stored password through PasswordSendTask. The static fields below are the state shared
 * with those listeners and tasks: entered PIN, attempt count, the password to send and whether
 * sending worked. They live for the whole process, not just one activity instance.
 */
package za.co.rallator.smartrica.activity.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.activity.BaseActivity;
import za.co.rallator.smartrica.activity.DashboardActivity;
import za.co.rallator.smartrica.activity.ExitOnClickListener;
import za.co.rallator.smartrica.model.Merchant;
import za.co.rallator.smartrica.service.TransactionAgentCreateExpireService;
import za.co.rallator.smartrica.status.SessionStatus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Also used as the log tag by the package's listeners and tasks.
	 */
	static final String logTag = LoginActivity.class.getSimpleName(); 
	Button loginButton;
	private Button forgotPasswordButton;
	SmartRicaApplication app;
	private EditText passwordField;
	private String passwordText;
	ProgressDialog progressDialog;
	TextView errorMessage;
	
	/**
	 * enteredPin is overwritten from the dialog text on every OK press in either PIN listener.
	 */
	static String enteredPin="", pendingPin="";

	static boolean passwordSent;
	static String sentPassword="";

	static boolean pinVerified, pinRequired;
	/**
	 * pinAttempts is raised by both PIN listeners. PinConfirmListener locks login for a day once
	 * it reaches 2 and then resets it. openDashboard also resets it to 0.
	 */
	static int pinAttempts;

	boolean attempted = false;
	Context context;
	
	/**
	 * Filled by PinEntryListener from the registration stored for the device's number; its
	 * "password" entry becomes sentPassword.
	 */
	static HashMap<String,String> accountDetails;
	private List<String> loggedOffItems;


	/**
	 * Builds a dialog that back or an outside tap cannot dismiss, holding one masked field capped
	 * at 13 characters. OK goes to PinConfirmListener, which calls this method again when the
	 * entry is too short.
	 */
	final void showConfirmPinDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle("Confirm New Smart Pin");
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final EditText pinField = new EditText(this);
		pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinField.setHint("Enter new Smart Pin");
		InputFilter[] fils = new InputFilter[1];
		fils[0] = new LengthFilter(13);
		pinField.setFilters(fils);
		ll.addView(pinField);
		alert.setView(ll);
		alert.setPositiveButton("OK",new PinConfirmListener(this, pinField, this));
		alert.setNegativeButton("Cancel", new ConfirmPinCancelListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	/**
	 * Starts the background service only when the app is not already active, then clears the PIN
	 * attempt count, marks the app as initialised, syncs provider data and starts the session.
	 * Only after all that does it launch the dashboard, so the dashboard opens with a live
	 * session.
	 */
	final void openDashboard(){
		if (!app.isActive()) {
			startService(new Intent(this, TransactionAgentCreateExpireService.class));
		}
		pinAttempts = 0;
		app.setInited(true);
		syncProviderData();
		app.startSession();
		startActivity(new Intent(this, DashboardActivity.class));
	}

	/**
	 * Same layout as the confirm dialog, but OK goes to PinEntryListener, which reopens this
	 * dialog after a short or wrong PIN.
	 */
	final void showEnterPinDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle("Enter Smart Pin");
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final EditText pinField = new EditText(this);
		pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinField.setHint("Enter Smart Pin");
		InputFilter[] fils = new InputFilter[1];
		fils[0] = new LengthFilter(13);
		pinField.setFilters(fils);	
		ll.addView(pinField);
		alert.setView(ll);
		alert.setPositiveButton("OK",new PinEntryListener(this, pinField, this));
		alert.setNegativeButton("Cancel", new PinEntryCancelListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		// Buttons are told apart by their visible label, not their id, so changing the label text
		// in the layout changes which branch runs.
		Button thisButton = (Button) view;
		if (thisButton.getText().toString().equalsIgnoreCase("Login")) {// LOGIN
																		// is
																		// clicked
			passwordText = passwordField.getText().toString();
			hideKeyboard(passwordField);
			// Anything under four characters, for example "abc", is rejected here without a store
			// lookup.
			if (passwordText.length() < 4) {
				// Password hasn't been entered, show appropriate error message
				errorMessage.setText("Your " + "password" + " should be at least 4 characters");
				errorMessage.setVisibility(View.VISIBLE);
			} else {
				// Password has been entered, proceed
				Merchant merchant = null;
				// Looks for a registered user whose stored password matches the typed text; null
				// means no match.
				merchant = app.getDeviceStore().getRegisteredUserByPassword(passwordField.getEditableText().toString());

				// Check if Merchant is returned.
				if (merchant == null) { // If no merchant is returned
					// Password was incorrect or MSISDN was not recognised.
					errorMessage.setText("Your password was incorrect." + "Please try again carefully");
					errorMessage.setVisibility(View.VISIBLE);
				} else { // If merchant is returned, continue successfully.
					// The merchant is recorded before the lockout check below, so it is set even
					// when login is then refused.
					app.setCallback(merchant); // Set logged in user account to
												// callback merchant
					errorMessage.setVisibility(View.GONE);
					// checkLoginTime holds a millisecond deadline that PinConfirmListener sets to
					// now plus one day; 0 means no lockout. For example, with a deadline of T +
					// 86,400,000, a login at T plus one hour shows this toast and goes no further.
					if (System.currentTimeMillis() < app.getCheckLoginTime() && app.getCheckLoginTime() != 0) {
						Toast toast = Toast.makeText(this, "App login disabled for 24hrs. Please contact Acme Customer Care on 0105550100 if you have forgotten your pin.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 0);
						toast.show();
					}else{
						// An expired deadline is cleared back to 0 before the device is validated
						// in the background.
						app.setCheckLoginTime(0);
						new DeviceValidationTask(this).execute();
					}
				}
			
			}

		}
		
		// This is a separate check rather than an else, and it is reached after the login branch;
		// the "Forgot Password" label opens PIN entry.
		if (thisButton.getText().toString().equalsIgnoreCase("Forgot Password")) {
			showEnterPinDialog();
		}
		

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logon);

		// Kept so tasks such as PasswordSendTask can show their progress dialog on this activity.
		context = LoginActivity.this;
		setActionBarTitle(getString(R.string.navdrawer_login));

		app = (SmartRicaApplication) getApplication();
		
		loggedOffItems = new ArrayList<>();
		
		// The drawer is filled with the menu entries for the logged-off state.
		loggedOffItems  = getMenuItems(SessionStatus.codeOf(SessionStatus.LOGGEDOFF.name()));
		
		setupDrawer(loggedOffItems);

		forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
		forgotPasswordButton.setOnClickListener(this);
		
		// create instances for screen elements
		passwordField = (EditText) findViewById(R.id.loginPassword1);

		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		errorMessage = (TextView) findViewById(R.id.loginErrorMessage);
		

		//If user has just updated Smartload, inform user that SR must be updated too

		if(getIntent().getBooleanExtra("SMARTLOAD_NOT_UPDATED", false)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage("Please update Smartload before using SmartRica")
					.setCancelable(false)

					.setNegativeButton("Ok", new ExitOnClickListener(this));

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The counter goes up for every key code, not only back. While it is below 2, back
		// restarts this screen and shows a hint; otherwise back exits.
		app.incrementCounter();
		 if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			 if(app.counter < 2){
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);					
				showToast("Press back key again to exit");
			}else{
				// Exit path: clear the initialised flag, send the task to the background, finish
				// every activity in the affinity, then end the process.
				app.setInited(false);
				moveTaskToBack(true);
				finishAffinity();
				System.exit(0);
				
			}
		 }
		
		// Every key, back included, still reaches the base class handler.
		return super.onKeyDown(keyCode, event);
	}
}
