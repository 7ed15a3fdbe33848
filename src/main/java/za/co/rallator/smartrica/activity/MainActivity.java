/*
 * Starts the app: clears the application's initialised and PIN flags, then on API 23 and later
 * checks the phone-state and fine-location permissions, requests any that are missing, and starts
 * the registration check only once all are granted. Older versions start the check at once.
 * permissionStates holds the permissions still missing and is shared between onCreate and
 * onRequestPermissionsResult, which removes each granted one. A denial ends in either a rationale
 * dialog or a dialog whose message says the app is exiting.
 */
package za.co.rallator.smartrica.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.dao.RegistrationDao;

public class MainActivity extends Activity {
	static final String logTag = MainActivity.class.getSimpleName();
	String[] missingPermissions;
	private List<String> permissionList = new ArrayList<>();
	/**
	 * Keys are the permissions not yet granted; the Boolean values are never read.
	 */
	private HashMap<String, Boolean> permissionStates = new HashMap<>();
	
	ProgressDialog progressDialog;
	Context context;
	SmartRicaApplication application;
	RegistrationDao appRepository;
	String appName = "";
	private boolean permissionsRequested = false;
	boolean permissionsChecked = false;

	private void startDataLoad(){
		new RegistrationCheckTask(MainActivity.this).execute();
	}

	final void showPermissionDeniedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("Can't continue if permissions aren't granted - exiting SmartRICA app").setCancelable(true).setPositiveButton("Ok", new ExitOnClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		application = (SmartRicaApplication)getApplication();
		appRepository = application.getDeviceStore();
		
		appName = getString(R.string.app_name);
		
		application.setInited(false);
		application.hasPin = false;
		
		if(Build.VERSION.SDK_INT >= 23) {
			
			permissionStates = new HashMap<>();
			permissionStates.put(android.Manifest.permission.READ_PHONE_STATE, false);
			permissionStates.put(android.Manifest.permission.ACCESS_FINE_LOCATION,false);
			
			Iterator<?> it = permissionStates.entrySet().iterator();
			while (it.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry pairs = (Map.Entry) it.next();
				String permissionName = pairs.getKey().toString();
				// Granted permissions are removed through the iterator, which avoids a
				// ConcurrentModificationException; with both granted the map ends empty and
				// loading starts at once.
				boolean deleteResult = (ActivityCompat.checkSelfPermission(getApplicationContext(), permissionName) == PackageManager.PERMISSION_GRANTED);
				if (deleteResult)
					it.remove();
			}
			
			missingPermissions = permissionStates.keySet().toArray(new String[permissionStates.size()]);
			
			if (missingPermissions.length > 0) {
				ActivityCompat.requestPermissions(this, missingPermissions, 200);
				// Returns without loading; loading resumes in onRequestPermissionsResult under the
				// same request code 200.
				return;
			} else {
				startDataLoad();
			}
		} else {
			startDataLoad();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 200:
			// Processing stops at the first denied permission, so later results in the same
			// callback are not examined.
			for (int i=0; i < permissions.length; i++) {
				String permission = permissions[i].toString();
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					// The label names the permission in the rationale message; a permission not
					// listed here gets an empty label.
					String permissionName = "STORAGE";
					if(permission.equalsIgnoreCase(android.Manifest.permission.CAMERA))
						permissionName = "CAMERA";
					else if(permission.equalsIgnoreCase(android.Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
						permissionName = "STORAGE";
					else if(permission.equalsIgnoreCase(android.Manifest.permission.READ_PHONE_STATE))
						permissionName = "TELEPHONY SERVICES";
					else if(permission.equalsIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION)) 
						permissionName = "GPS";
					else
						permissionName = "";
					
					// If the system says a rationale should be shown, OK and Cancel hand off to
					// their listeners; otherwise the denial dialog is shown.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
						String message = "Please allow access to the device's " + permissionName + " in order for this app to function correctly";
						RequestPermissionClickListener onClickListener = new RequestPermissionClickListener(this);
						new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", new RetryRegistrationCheckClickListener(this)).create().show();
						return;
					} else {
						showPermissionDeniedDialog();
						return;
					}
				} else if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
					permissionStates.remove(permission);
					missingPermissions = permissionStates.keySet().toArray(new String[permissionStates.size()]);
				}
			}
				
			// If the callback brings no results, as when the request is interrupted, nothing is
			// removed and the denial dialog appears.
			if(permissionStates.size() == 0) { // all the permissions have been granted
				startDataLoad();
			} else { // some permissions are still missing
				showPermissionDeniedDialog();
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
