/*
 * Shows one stored registration transaction, looked up by the id passed in the intent, and offers
 * only the actions its state allows. populateView reads the transaction from the repository into
 * static fields, fills the detail views and decides which of the resubmit, expire, query and
 * document-check buttons are visible. The static helpers read those same static fields, so
 * populateView must run before them. Button clicks either save a new status and redraw, or start
 * background tasks; document-upload results that come back to onActivityResult are merged, saved
 * and followed by a fresh populateView.
 */
package za.co.rallator.smartrica.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import za.co.rallator.smartfica.dto.DocumentDetail;
import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.util.HexColorParser;
import za.co.rallator.smartrica.util.MsisdnUtils;
import za.co.rallator.smartrica.util.ResourceMapper;

public class IndividualTransactionActivity extends BaseActivity implements View.OnClickListener {
	final static String logTag = IndividualTransactionActivity.class.getSimpleName();
	/**
	 * Static, so upload results build up across calls to onActivityResult and across instances of
	 * this activity; an entry with the same key replaces the older one.
	 */
	private static HashMap<Integer, DocumentDetail> documentDetails = new HashMap<>();
	private static String previousTransactionId = "0";
	/**
	 * Starts at -1 and is overwritten from the transaction on each populateView; a value of zero
	 * or less is shown as a dash.
	 */
	static long ricaReferenceNo = -1;
	static boolean isRica2Me;
	static int transactionType;
	/**
	 * True only when the agent id is above zero, the status is SUBMITTED_PENDING and at least one
	 * of the ID, ID-with-face or proof-of-address flags is unset; e.g. agent id 5, pending, ID and
	 * face received but no proof of address gives true.
	 */
	private static boolean hasOutstandingDocs(RechargeTransaction transaction, RicaTransactionStatus status) {
		if (transaction.getAgentId() > 0) {
			if (!status.equals(RicaTransactionStatus.SUBMITTED_PENDING))
				return false;
			if (!transaction.isIdFaceReceived() || !transaction.isPoaReceived() || !transaction.isIdReceived())
				return true;
		}
		return false;
	}
	/**
	 * Reads the static transaction, so it gives a result only after populateView has loaded one;
	 * each line shows Received or Outstanding from its own flag.
	 */
	private static String documentsSummary() {
		return "Documents Uploaded:-" + "\nID/Passport - " + (!transaction.isIdReceived() ? "Outstanding" : "Received") + "\nID/Passport & Face - "
				+ (!transaction.isIdFaceReceived() ? "Outstanding" : "Received") + "\nProof of Address - " + (transaction.isPoaReceived() ? "Received" : "Outstanding");
	}

	/**
	 * The checks run in order and the first match wins, so an expired transaction of the
	 * agent-creation type is refused before the general expired rule can accept it. Otherwise an
	 * expired status, or an error text of "Network Error", allows resubmission unless the status
	 * is REPLACED or RESUBMITTED; CAPTURED, TECHNICAL_SUBMISSION_ERROR and SUBMITTED allow it in
	 * every case. errorMessageView must already hold the current message when this is called.
	 */
	private boolean canResubmit(RicaTransactionStatus status) {
		if(status.equals(RicaTransactionStatus.EXPIRE)
			&& transactionType == RegistrationType.CreateAgent.getCode())
			return false;
		if ((status.equals(RicaTransactionStatus.EXPIRE) || errorMessageView.getText().equals("Network Error"))
				&& !status.equals(RicaTransactionStatus.REPLACED) && !status.equals(RicaTransactionStatus.RESUBMITTED))
			return true;
		if (status.equals(RicaTransactionStatus.CAPTURED))
			return true;
		if (status.equals(RicaTransactionStatus.TECHNICAL_SUBMISSION_ERROR))
			return true;
		if (status.equals(RicaTransactionStatus.SUBMITTED))
			return true;
		return false;
	}

	/**
	 * Only CAPTURED and RESUBMITTED transactions can be expired; any other status hides the expire
	 * button.
	 */
	private static boolean canExpire(RicaTransactionStatus status) {
		if (status.equals(RicaTransactionStatus.CAPTURED))
			return true;
		if (status.equals(RicaTransactionStatus.RESUBMITTED))
			return true;
		return false;
	}

	/**
	 * Ask the user to upload the documents still outstanding for this agent
	 */
	static void showOutstandingDocsAlert(IndividualTransactionActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Please upload the outstanding docs for this agent").setCancelable(false)
				.setNegativeButton("Ok", new IndividualTransactionUploadListener(activity));
		builder.create().show();
	}

	/**
	 * Transactions of the agent-creation type are never queried; for the rest, any status not
	 * among the five listed here allows a query.
	 */
	private static boolean canQuery(RicaTransactionStatus status) {
		if(transactionType == RegistrationType.CreateAgent.getCode())
			return false;
		if (status.equals(RicaTransactionStatus.CAPTURED))
			return false;
		if (status.equals(RicaTransactionStatus.PERFORM_SUCCESS))
			return false;
		if (status.equals(RicaTransactionStatus.CANCELLED))
			return false;
		if (status.equals(RicaTransactionStatus.EXPIRE))
			return false;
		if (status.equals(RicaTransactionStatus.TECHNICAL_SUBMISSION_ERROR))
			return false;
		return true;
	}

	private boolean receiverRegistered = false;
	static Session resubmitResult;
	static RechargeState documentState;
	boolean isLoading = false;
	@SuppressWarnings("FieldCanBeLocal")
	private Button resetButton, expireButton, queryButton, docCheckButton;
	static String transactionIdText = "0";
	Long transactionId;
	public IntentFilter statusFilter;
	@SuppressWarnings("FieldCanBeLocal")
	private IndividualTransactionStatusReceiver statusReceiver;
	static RechargeTransaction transaction;
	TextView transactionStatusView, errorMessageView;
	private TextView subscriberView, fullNameView, previousOwnerView, optionalDetailView, addressView, gpsView, ricaReferenceView, documentsView;
	private ImageView headerImage;
	private List<String> documentTypes;
	ProgressDialog progressDialog;
	RicaTransactionRepository transactionRepository;
	SmartRicaApplication application;

	/**
	 * Formats the captured and status query dates as year/month/day with 24-hour time.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	String failureMessage = "Could not retrieve and parse transaction status";
	Context context = null;
	private String pendingText = "";

	/**
	 * Load the transaction and populate the text views with its details
	 */
	final void populateView() {
		// Re-reads from the repository on every call, so after a status change or document update
		// the screen shows the stored record, not the old in-memory object.
		transaction = transactionRepository.findById(transactionId.longValue());
		transactionIdText = Long.valueOf(transaction.getId()).toString();
		Log.d(logTag, "transaction data: " + transaction.getId());

		// transactionType is taken from the registration type. It must be set before
		// populateCapturedDetails, canResubmit and canQuery run, since all three read it. The same
		// value picks the header icon and label.
		transactionType = transaction.getRegistrationType();
		headerImage = (ImageView) findViewById(R.id.imageHeader);
		int resourceId = ResourceMapper.getRicaRequestIcon(RegistrationType.labelOf(transaction.getRegistrationType()));
		headerImage.setImageResource(resourceId);

		String currentId = "Current Owner Id No:- " + transaction.getIdentity().getIdNumber();
		RicaTransactionStatus status = transaction.getStatus();

		String color = status.getColor();
		String statusText = transaction.getStatus().getLabel();
		String message = transaction.getStatusMessage().toString();
		Date captured = transaction.getCreatedDate();
		Date updated = transaction.getUpdatedDate();

		TextView view = (TextView) findViewById (R.id.transactionHeader);

		TextView dateView = (TextView) findViewById(R.id.capturedDetail0);
		dateView.setText("Captured date:- " +  dateFormat.format(transaction.getCreatedDate()));

		// For identity type RICATOME (compared ignoring case) only the subscriber, reference and
		// date lines stay; the name, previous owner, address and GPS lines are hidden.
		if (transaction.getIdentity().getIdType().equalsIgnoreCase("RICATOME")) {
			isRica2Me = true;
			view.setText("Rica2Me Registration");

			String subId = transaction.getSimIdentifierType();
			// For network id "2", a SIM identifier type of SPACK is shown as "Kit number"; any
			// other type is shown as stored.
			if (transaction.getNetworkId().equalsIgnoreCase("2") && subId.equalsIgnoreCase("SPACK"))
				subId = "Kit number";
			String subscriberId = "Subscriber ID:- " + transaction.getSimIdentifier() +
					"(" + subId + ")";

			subscriberView = (TextView) findViewById(R.id.capturedDetail1);
			subscriberView.setText(subscriberId);
			ricaReferenceNo = transaction.getRicaReference();

			String capturedId = (ricaReferenceNo > 0) ? ("RICA Reference No:- " + Long.toString(ricaReferenceNo)) : "RICA Reference No:- " + "  -";
			ricaReferenceView = (TextView) findViewById(R.id.capturedDetail7);
			ricaReferenceView.setText(capturedId);

			fullNameView = (TextView) findViewById(R.id.capturedDetail2);
			fullNameView.setVisibility(View.GONE);

			previousOwnerView = (TextView) findViewById(R.id.capturedDetail3);
			previousOwnerView.setVisibility(View.GONE);

			addressView = (TextView) findViewById(R.id.capturedDetail5);
			addressView.setVisibility(View.GONE);

			gpsView = (TextView) findViewById(R.id.capturedDetail6);
			gpsView.setVisibility(View.GONE);

			optionalDetailView = (TextView) findViewById(R.id.capturedDetail4);
		} else {
			isRica2Me = false;
			view.setText(RegistrationType.labelOf(transaction.getRegistrationType()));
			populateCapturedDetails();

			optionalDetailView = (TextView) findViewById(R.id.capturedDetail4);
			optionalDetailView.setText(currentId);
		}

		// Hidden in both branches, so the current-owner text set in the else branch is not
		// displayed.
		optionalDetailView.setVisibility(View.GONE);

		String statusUpdated;
	
		// The query date is shown only when the update time is at or after the capture time; an
		// earlier update time leaves the label blank.
		if (updated.after(captured) || updated.equals(captured))
			statusUpdated = "Status query date:- " + dateFormat.format(transaction.getUpdatedDate());
		else
			statusUpdated = "Status query date:- ";
		TextView updatedView = (TextView) findViewById(R.id.capturedDetail8);
		updatedView.setText(statusUpdated);

		transactionStatusView = (TextView) findViewById(R.id.transactionStatus);
		transactionStatusView.setText(statusText);
		// The colour comes from the status itself, parsed from its hex string.
		int colour = HexColorParser.parseHex(color);
		transactionStatusView.setTextColor(colour);

		// Must be assigned before canResubmit below, which reads this view's text.
		errorMessageView = (TextView) findViewById(R.id.transactionErrorMessage);
		errorMessageView.setText(message);

		// for the Resubmit button
		resetButton = (Button) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
		// Each button gets its listener first and is hidden when its check fails; a hidden button
		// takes no clicks.
		if (!canResubmit(status))
			resetButton.setVisibility(View.GONE);

		// for the Expire button
		expireButton = (Button) findViewById(R.id.expireButton);
		expireButton.setOnClickListener(this);
		if (!canExpire(status))
			expireButton.setVisibility(View.GONE);

		// for the Query button
		queryButton = (Button) findViewById(R.id.queryButton);
		queryButton.setOnClickListener(this);
		if (!canQuery(status))
			queryButton.setVisibility(View.GONE);

		docCheckButton = (Button) findViewById(R.id.docCheckButton);
		docCheckButton.setOnClickListener(this);
		// Unlike the three buttons above, this one has its visibility set in both directions.
		if(hasOutstandingDocs(transaction, status))
			docCheckButton.setVisibility(View.VISIBLE);
		else
			docCheckButton.setVisibility(View.GONE);
	}

	private void populateCapturedDetails() {
		// The masked agent number is used only for registration type 4 below.
		String remark = MsisdnUtils.maskMiddle(transaction.getAgentMsisdn());

		String subId = transaction.getSimIdentifierType();
		if (transaction.getNetworkId().equalsIgnoreCase("2") && subId.equalsIgnoreCase("SPACK"))
			subId = "Kit number";
		String subscriberId = "Subscriber ID:- " + transaction.getSimIdentifier() +
				"(" + subId + ")";

		subscriberView = (TextView) findViewById(R.id.capturedDetail1);
		subscriberView.setText(subscriberId);

		String fullName = "Full Name:- " + transaction.getFirstName().toUpperCase() + " " +
				transaction.getSurname().toUpperCase();
		fullNameView = (TextView)findViewById(R.id.capturedDetail2);
		fullNameView.setText(fullName);

		String previousOwner = "Previous Owner Id No:- " + transaction.getPreviousOwner().getIdNumber();
		previousOwnerView = (TextView)findViewById(R.id.capturedDetail3);
		previousOwnerView.setText(previousOwner);

		String address = "Address Line 1:- " + transaction.getAddress().getAddress1().toString() + "\n" +
				"Address Line 2:- " + transaction.getAddress().getAddress2().toString() + "\n" +
				"Address Line 3:- " + transaction.getAddress().getAddress3().toString() + "\n" +
				"Postal Code:- " + transaction.getAddress().getPostalCode().toString();
		addressView = (TextView)findViewById(R.id.capturedDetail5);
		addressView.setText(address);
		// The address line is built but hidden for every registration type, since no case below
		// shows it again.
		addressView.setVisibility(View.GONE);

		String locationMsg = "GPS Latitude:-  " + transaction.getContact().getLatitude().toString() + "\n" +
				"GPS Longitude:- " + transaction.getContact().getLongitude().toString();

		gpsView = (TextView)findViewById(R.id.capturedDetail6);
		gpsView.setText(locationMsg);

		ricaReferenceNo = transaction.getRicaReference();
		String capturedId = (ricaReferenceNo > 0) ? ("RICA Reference No:- " + Long.toString(ricaReferenceNo)) : "RICA Reference No:- " + "  -";
		ricaReferenceView = (TextView) findViewById(R.id.capturedDetail7);
		ricaReferenceView.setText(capturedId);

		// Codes 1 to 4 each hide a different set of lines; any other code leaves every line except
		// the address visible.
		switch (transactionType) {
		case 1:
			previousOwnerView.setVisibility(View.GONE);
			break;
		case 2:
			gpsView.setVisibility(View.GONE);
			previousOwnerView.setVisibility(View.GONE);
			break;
		case 3:
			fullNameView.setVisibility(View.GONE);
			previousOwnerView.setVisibility(View.GONE);
			addressView.setVisibility(View.GONE);
			gpsView.setVisibility(View.GONE);
			break;
		// Type 4 folds the masked agent number into the name line, and shows the document summary
		// only in PERFORM_SUCCESS or SUBMITTED_PENDING.
		case 4:
			subscriberView.setVisibility(View.GONE);
			previousOwnerView.setVisibility(View.GONE);
			ricaReferenceView.setVisibility(View.GONE);
			fullNameView.setText(fullName + "\n" + "Agent Cell Number:-" + remark);
			gpsView.setVisibility(View.GONE);

			documentsView = (TextView) findViewById(R.id.capturedDetail9);
			documentsView.setText(documentsSummary());
			if (transaction.getStatus().equals(RicaTransactionStatus.PERFORM_SUCCESS) || transaction.getStatus().equals(RicaTransactionStatus.SUBMITTED_PENDING)) {
				documentsView.setVisibility(View.VISIBLE);
			} else
				documentsView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled; other codes, and results other than OK or CANCELED, are
		// ignored.
		if (requestCode == 1) {
			if(resultCode == Activity.RESULT_OK) {
				// Built fresh each time, so only document types found in the merged map set a
				// flag, and the request id ends as that of the last entry iterated.
				RechargeState state = new RechargeState();
				String message = getResources().getString(R.string.documentsOutstandingMessage);
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// access detail as key/value pairs
					HashMap<Integer, DocumentDetail> map = new HashMap<>();
					map = (HashMap<Integer, DocumentDetail>) bundle.get("result");
					DocumentDetail data2;

					// Merged into the static map before iterating, so documents from an earlier
					// round still count; e.g. an ID uploaded first and proof of address uploaded
					// later both set their flags on the second return.
					documentDetails.putAll(map);
					Set<Integer> keys = documentDetails.keySet();
					for (Integer key : keys) {
						data2 = documentDetails.get(key);

						// Types 1, 2 and 3 set the ID, ID-with-face and proof-of-address flags;
						// other types set no flag but still set the request id.
						int type = data2.getDocumentType();
						switch (type) {
						case 1:
							state.setIdReceived(data2.isUploaded());
							break;
						case 2:
							state.setIdFaceReceived(data2.isUploaded());
							break;
						case 3:
							state.setPoaReceived(data2.isUploaded());
							break;
						default:
							break;
						}

						state.setRequestId(data2.getRequestId());
					}
					
					transactionRepository.updateDocuments(state);
				}

				// The message depends on the state built above; populateView then reloads the
				// stored record so the buttons and document lines show the update.
				if (state.checkReady())
					message = "Documents upload complete - All documents received";
				else
					message = getResources().getString(R.string.documentsOutstandingMessage);
				showAlert(message);

				// populate the page with document upload results
				populateView();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Both choices pass this activity to their listeners; "Yes" is the negative button
				// and "No" the positive one.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setMessage("A problem occurred on Upload Document.\nDo you want to retry the document upload now?").setCancelable(true).setNegativeButton("Yes",
						new IndividualTransactionCancelListener(this));
				builder.setPositiveButton("No", new IndividualTransactionRefreshListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.resetButton) {
			Log.i(logTag, "Got message to reset " + transactionId);
			// A transaction showing the network error is saved as RESUBMITTED before the task
			// starts; any other one is resubmitted with its status unchanged.
			if (errorMessageView.getText().equals("Network Error")) {
				transaction.setStatus(RicaTransactionStatus.RESUBMITTED);
				transactionRepository.updateQueryStatus(transaction);
			}

			new ResubmitTransactionTask(this).execute();

		} else if (view.getId() == R.id.expireButton) {
			Log.i(logTag, "Got message to expire " + transactionId);

			// reset the transaction to cancelled
			transaction.setStatus(RicaTransactionStatus.CANCELLED);
			transactionRepository.updateQueryStatus(transaction);

			// update the page with cancelled status
			populateView();

		} else if (view.getId() == R.id.queryButton) {
			Log.i(logTag, "query button pressed");
			new IndividualTransactionStatusQueryTask(this).execute();
		} else if (view.getId() == R.id.docCheckButton) {
			new IndividualTransactionDocumentCheckTask(this).execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rica_invidividual_transaction);
		setActionBarTitle(getString(R.string.navdrawer_individual_transaction));
		application = (SmartRicaApplication)getApplication();
		// The repository must be set before populateView below, which reads from it.
		transactionRepository = application.getConfigStore();
		context = this;

		documentTypes = new ArrayList();
		documentTypes = getMenuItems(2);
		setupDrawer(documentTypes);

		Intent intent = getIntent();
		// Defaults to 0 when the intent has no such extra.
		transactionId = (Long) intent.getLongExtra("RicaTransaction", 0);
		populateView();

		// The receiver and filter are only created here; registration happens in onResume.
		statusReceiver = new IndividualTransactionStatusReceiver(this);
		statusFilter = new IntentFilter("za.co.rallator.smartrica.NEW_STATUS");
		// reset the current location
		latitude = 0;
		longitude = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the transactions list, and the key is still passed on to the base handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(IndividualTransactionActivity.this, TransactionsActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// unregisterReceiver throws IllegalArgumentException when the receiver isn't registered;
		// catching it lets onPause still reach super.
		try {
			super.unregisterReceiver(statusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Only broadcasts from senders holding the SEND_STATUS_NOTIFICATIONS permission are
		// delivered, and the null handler runs onReceive on the main thread.
		super.registerReceiver(statusReceiver, statusFilter, "za.co.rallator.smartrica.SEND_STATUS_NOTIFICATIONS", null);
		super.onResume();
	}
}
