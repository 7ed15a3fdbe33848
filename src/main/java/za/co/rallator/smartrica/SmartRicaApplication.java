/*
 * Holds process-wide state for the app: a shared-preferences file named "prefs", lazily created
 * data stores, cached login and registration values, and one static HTTPS client built from a
 * bundled BKS key store. onCreate must run before the accessors below, since it assigns prefs,
 * which nearly every getter and setter dereferences. It also clears the "otp" and "checkTime"
 * keys, creates three of the stores, records the package version through the log store and builds
 * the HTTP client. Registration values are written both to static fields and to prefs, but the
 * getters read them back from prefs only. startSession and clearSession start and stop the two
 * background services.
 */
package za.co.rallator.smartrica;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import za.co.rallator.smartrica.config.LedgerConfig;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.dao.RegistrationDao;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.dao.ScheduleRepository;
import za.co.rallator.smartrica.dao.RechargeRepository;
import za.co.rallator.smartrica.model.Merchant;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Reserved;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.model.StatusMessage;
import za.co.rallator.smartrica.net.SslHttpClient;
import za.co.rallator.smartrica.service.RicaSubmitTransactionService;
import za.co.rallator.smartrica.service.RicaUpdateListsService;

public class SmartRicaApplication extends Application implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "SmartRicaApplication";
	public RechargeTransaction subscriber = null;
	public String userNameCache = "";
	public String pinCache = "";
	public boolean hasPin = false;
	SharedPreferences prefs;
	public static Session agentResult = new Session();
	private RegistrationDao deviceStore;
	private ReferenceDataDao logStore;
	private ScheduleRepository networkStore;
	private RicaTransactionRepository configStore;
	private RechargeRepository preferenceStore;
	/**
	 * Set by onCreate from loadKeyStore and used to build httpClient; null until onCreate runs.
	 */
	public static KeyStore keyStore;
	private static OkHttpClient httpClient;
	/**
	 * The empty string means the uuid has not been fetched yet; getUuid retries its lookup while
	 * it stays empty.
	 */
	private String uuidCache = "";
	private String lastMessage = "";
	private Reserved reserved = new Reserved();
	private String sessionKey;
	private boolean loggedIn;
	private boolean inited;
	private boolean active;
	private String token;
	private boolean offline;
	private ArrayList<RechargeTransaction> subscribers = new ArrayList<RechargeTransaction>();
	public boolean pendingUpload = false;
	public boolean pendingSync = false;
	public boolean pendingLogin = false;
	private boolean firstRun = true;
	/**
	 * Changed only through incrementCounter within this class.
	 */
	public int counter = 0;
	private Merchant callback;
	private static boolean started;
	public static String regUserName = "";
	public String regLabel = "R";
	public static String regButtonText = "";
	public static String defaultPin = "";
	public static String defaultUserName = "";
	public static String defaultPassword1 = "";
	public static String defaultPassword2 = "";
	public static String defaultMsisdn = "";
	protected boolean wasStarted = false;
	protected boolean wasStopped = false;
	public boolean printEnabled = true;
	public static String versionName = "";
	private static int instanceCount = 0;
	private boolean shutdownFlag = false;
	private boolean restartFlag = false;
	public static String deviceId = "";

	/**
	 * Reads the raw resource as a BKS key store, closing the stream in finally even when load
	 * fails; any failure is rethrown as AssertionError, so onCreate cannot finish without a key
	 * store.
	 */
	private KeyStore loadKeyStore() {
		try {
			KeyStore keyStore = KeyStore.getInstance("BKS");
			Resources res = getResources();
			InputStream in = res.openRawResource(R.raw.mystore);
			try {
				keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
			} finally {
				in.close();
			}
			return keyStore;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String getDomainUrl() {
		String returnVal;
		try {
			returnVal = "https://"
					+ prefs.getString("domain", "www.service-host.example");
		} catch (Exception e) {
			returnVal = "service-host.example";
		}
		return returnVal;
	}

	/**
	 * The port is kept as a string; "443" is returned when the key is absent or reading it throws.
	 */
	private String getDomainPort() {
		String returnVal = "443";
		try {
			returnVal = prefs.getString("domainPort", returnVal);
		} catch (Exception e) {
		}
		return returnVal;
	}

	/**
	 * Writes two header lines and the stack trace to stacktracePath/filePrefix-N.stacktrace, where
	 * N is a random number from 0 to 99998 (for example prefix "x" gives x-4217.stacktrace); write
	 * failures are only printed, and the trace is logged at debug level in every case.
	 */
	public static void logException(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter printWriter = new PrintWriter(sw);
		throwable.printStackTrace(printWriter);
		try {
			int prefix = new Random().nextInt(99999);
			String name = LedgerConfig.filePrefix + "-"
					+ Integer.toString(prefix);
			Log.d(TAG, "Writing unhandled exception to: "
					+ LedgerConfig.stacktracePath + "/" + name + ".stacktrace");
			BufferedWriter bf = new BufferedWriter(new FileWriter(
					LedgerConfig.stacktracePath + "/" + name
							+ ".stacktrace"));
			bf.write(LedgerConfig.headerLine + "\n");
			bf.write(LedgerConfig.detailLine + "\n");
			bf.write(sw.toString());
			bf.flush();
			bf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, sw.toString());
	}

	public static OkHttpClient httpClient() {
		return SmartRicaApplication.httpClient;
	}

	public static String androidVersion() {
		try {
			return "Android " + Build.VERSION.RELEASE;
		} catch (Exception e) {
			Log.d(TAG, e.getMessage().toString());
			return "Android";
		}
	}

	/**
	 * While uuidCache is empty, asks the registration store for its status; on success the
	 * registered pin becomes the session key, the registered MSISDN goes to setLastMsisdn and the
	 * status message is cached as the uuid. On failure "" is returned and the lookup repeats on
	 * the next call.
	 */
	public final String getUuid() {
		if (uuidCache.equals("")) {
			// Makes sure deviceStore is non-null, because fetchUuid and the lines below use the
			// field directly.
			deviceStore = getDeviceStore();
			RegistrationDao store = deviceStore;
			fetchUuid();
			StatusMessage response = store.getRegistrationStatus();
			if (response.isSuccess()) {
				setSessionKey(deviceStore.getRegisteredPin());
				setLastMsisdn(deviceStore.getRegisteredMsisdn());
				setUuidCache(response.getMessage());
			}
		}
		return uuidCache;
	}

	/**
	 * Looks up registration details keyed by the registered MSISDN from getDeviceKey and returns
	 * the "uuid" entry; any exception, including a null map, yields "".
	 */
	public final String fetchUuid() {
		try {
			return deviceStore
					.getRegistrationDetails(getDeviceKey()).get("uuid");
		} catch (Exception e) {
			return "";
		}
	}

	public final String getDomainAddress() {
		return getDomainUrl() + ":" + getDomainPort();
	}

	/**
	 * Only checks that an active network exists, not that it is connected.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// test for connection
		if (cm.getActiveNetworkInfo() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads "checkLoginTime", which setCheckLoginTime stores as a string; if parsing or reading
	 * fails it tries "checkTime" as a long, then as a string, and an exception from that last
	 * attempt propagates. onCreate removes "checkTime", so this fallback gives 0 unless the key is
	 * written again.
	 */
	public final long getCheckLoginTime() {
		long returnVal;
		try {
			returnVal = Long.valueOf(prefs.getString("checkLoginTime", "0"));
		} catch (Exception e) {
			try {
				returnVal = prefs.getLong("checkTime", 0);
			} catch (Exception fe) {
				returnVal = Long.valueOf(prefs.getString("checkTime", "0"));
			}
		}
		return returnVal;
	}

	public final ArrayList<RechargeTransaction> getSubscribers() {
		return subscribers;
	}

	/**
	 * Stored as a decimal string, so 1234 becomes "1234".
	 */
	public final void setOneTimePin(int pin) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("oneTimePin", Integer.valueOf(pin).toString());
		editor.commit();
	}

	public final void setCheckLoginTime(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("checkLoginTime", Long.valueOf(time).toString());
		editor.commit();
	}

	public final void setRegButtonText(String name) {
		regButtonText = name;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regButtonText", name);
		editor.commit();
	}

	public final void setSubscribers(ArrayList<RechargeTransaction> subscribers) {
		this.subscribers = subscribers;
	}

	public final void setCallback(Merchant callback) {
		this.callback = callback;
	}

	/**
	 * Stored as a string by setAlreadyUpdated; any value other than "true" in any letter case
	 * reads as false, as does a read error.
	 */
	public final boolean isAlreadyUpdated() {
		try {
			return Boolean.parseBoolean(prefs.getString("alreadyUpdated",
					"false"));
		} catch (Exception e) {
			return Boolean.parseBoolean("false");
		}
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isActive() {
		return active;
	}

	public final void incrementCounter() {
		counter++;
	}

	public final void setRegUserName(String regUserName) {
		SmartRicaApplication.regUserName = regUserName;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regUserName", regUserName);
		editor.commit();
	}

	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Starts the logged-in session's services: the lookup-list refresh and the submission of
	 * captured transactions. clearSession stops them.
	 */
	public final void startSession() {
		setLoggedIn(true);
		startService(new Intent(this, RicaUpdateListsService.class));
		startService(new Intent(this, RicaSubmitTransactionService.class));
	}

	/**
	 * Leaves loggedIn unchanged; only setLoggedIn alters it.
	 */
	public final void clearSession() {
		stopService(new Intent(this, RicaUpdateListsService.class));
		stopService(new Intent(this, RicaSubmitTransactionService.class));
	}

	/**
	 * Writes both the static defaultPin and prefs "regPin"; getRegPin returns the prefs value.
	 */
	public final void setRegPin(String pin) {
		this.defaultPin = pin;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regPin", pin);
		editor.commit();
	}

	/**
	 * Persists usePrinter=false and clears printEnabled; no method in this class sets either back.
	 */
	public final void disablePrinter() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("usePrinter", false);
		editor.commit();
		printEnabled = false;
	}

	public final void setOffline(boolean offline) {
		this.offline = offline;
	}

	/**
	 * Created on the first call and reused afterwards; the other store getters follow the same
	 * pattern.
	 */
	public final ReferenceDataDao getLogStore() {
		if (logStore == null) {
			this.logStore = new ReferenceDataDao(this);
		}
		return logStore;
	}

	public final RechargeRepository getDataStore() {
		if (preferenceStore == null) {
			this.preferenceStore = new RechargeRepository(this);
		}
		return preferenceStore;
	}

	public final void setRegPassword1(String pass) {
		this.defaultPassword1 = pass;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regPassword1", pass);
		editor.commit();
	}
	
	/**
	 * The "faultLoggingLocation" preference overrides the built-in URL; a read error keeps the
	 * built-in one.
	 */
	public final String getFaultLoggingLocation() {
		String returnVal = "http://www.service-host.example:8180/LoggingRestService/logging/log";
		try {
			returnVal = prefs.getString("faultLoggingLocation", returnVal);
		} catch (Exception e) {
		}
		return returnVal;
	}

	/**
	 * The registered pin serves as the session token; any exception yields "".
	 */
	public final String getSessionToken() {
		String response;
		try {
			response = getDeviceStore().getRegisteredPin();
			return response;
		} catch (Exception e) {
			return "";
		}
	}

	public final void setInited(boolean inited) {
		this.inited = inited;
	}

	public final ScheduleRepository getNetworkStore() {
		if (networkStore == null) {
			this.networkStore = new ScheduleRepository(this);
		}
		return networkStore;
	}

	public final void setRegPassword2(String pass) {
		this.defaultPassword2 = pass;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regPassword2", pass);
		editor.commit();
	}

	public final String getVersionNumber() {
		String versionNumber;
		try {
			versionNumber = prefs.getString("versionNumber", versionName);

		} catch (Exception e) {
			versionNumber = versionName;
		}
		return versionNumber;
	}

	/**
	 * False unless "sendErrors" is stored as true; a read error also gives false.
	 */
	public final boolean isSendErrors() {
		boolean returnVal = false;
		try {
			returnVal = prefs.getBoolean("sendErrors", returnVal);
		} catch (Exception e) {

		}
		return returnVal;
	}

	/**
	 * Builds a UUID whose high 64 bits are androidId.hashCode() and low 64 bits
	 * tmDevice.hashCode(), then strips the dashes; hash codes 1 and 2 give
	 * 00000000000000010000000000000002. It also sets the static deviceId, and a SecurityException
	 * from the telephony calls returns "".
	 */
	public final String getDeviceIdentifier() {
		String deviceUuid = "";
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			SmartRicaApplication.deviceId = tm.getDeviceId();
			// String concatenation turns a null device id into the text "null", so hashCode below
			// cannot fail on it.
			String tmDevice = "" + tm.getDeviceId();
			tm.getSimSerialNumber();
			String androidId = ""
					+ Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);

			deviceUuid = new UUID(androidId.hashCode(),
					tmDevice.hashCode()).toString();
			return deviceUuid.replaceAll("-", "");
		} catch (SecurityException s) {
			return deviceUuid;
		}
	}

	public final boolean isInited() {
		return inited;
	}

	public final void setLastMsisdn(String phoneNumber) {
		this.token = phoneNumber;
	}

	public final RegistrationDao getDeviceStore() {
		if (deviceStore == null) {
			this.deviceStore = new RegistrationDao(this);
		}
		return deviceStore;

	}

	/**
	 * The registered MSISDN is the key for registration lookups; errors give "".
	 */
	public final String getDeviceKey() {
		try {
			return getDeviceStore().getRegisteredMsisdn();
		} catch (Exception e) {
			return "";
		}
	}

	public final void setAlreadyUpdated(String data) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("alreadyUpdated", data);
		editor.commit();
	}

	public final void setUuidCache(String uuidCache) {
		this.uuidCache = uuidCache;
	}

	public final RicaTransactionRepository getConfigStore() {
		if (configStore == null) {
			this.configStore = new RicaTransactionRepository(this);
		}
		return configStore;
	}

	/**
	 * The returned value comes from prefs alone, with "" when the key is absent; the same holds
	 * for the other reg getters below.
	 */
	public final String getRegUserName() {
		prefs.getString("regUserName", SmartRicaApplication.defaultUserName);
		return prefs.getString("regUserName", "");
	}

	public final void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * Creates an empty RechargeTransaction on first use; because the field is public it can be
	 * reset to null, and the next call creates a new one.
	 */
	public final RechargeTransaction getSubscriber() {
		if (subscriber == null) {
			subscriber = new RechargeTransaction();
		}
		return subscriber;
	}

	public final String getRegPin() {
		prefs.getString("regPin", SmartRicaApplication.defaultPin);
		return prefs.getString("regPin", "");
	}

	public final String getRegPassword1() {
		prefs.getString("regPassword1", SmartRicaApplication.defaultPassword1);
		return prefs.getString("regPassword1", "");
	}

	public final String getRegPassword2() {
		prefs.getString("regPassword2", SmartRicaApplication.defaultPassword2);
		return prefs.getString("regPassword2", "");
	}

	public final void setRegMsisdn(String msisdn) {
		this.defaultMsisdn = msisdn;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regMsisdn", msisdn);
		editor.commit();
	}

	public final String getRegMsisdn() {
		prefs.getString("regMsisdn", SmartRicaApplication.defaultMsisdn);
		return prefs.getString("regMsisdn", "");
	}

	/**
	 * Queries PackageManager on every call; on failure it logs and returns "".
	 */
	public final String getVersionName() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;

		} catch (Exception e) {
			Log.d(TAG, "Error retrieving package version number");
		}
		return versionName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreated");
		// Must come first: every accessor in this class reads or writes prefs.
		prefs = getSharedPreferences("prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// These two keys are cleared on every process start, so their values never outlive a
		// restart.
		editor.remove("otp");
		editor.remove("checkTime");
		editor.commit();
		preferenceStore = getDataStore();
		logStore = getLogStore();
		networkStore = getNetworkStore();
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (Exception e) {
		}
		// versionName stays at its previous value, "" on a fresh start, if the package lookup
		// above failed.
		logStore.updateLatestAppVersion(versionName);
		SmartRicaApplication.androidVersion();
		// The key store has to be loaded before SslHttpClient is built from it; a load failure
		// raises AssertionError here and onCreate stops.
		SmartRicaApplication.this.keyStore = loadKeyStore();
		SmartRicaApplication.this.httpClient = new SslHttpClient(
				getApplicationContext(), SmartRicaApplication.this.keyStore)
				.createClient();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i(TAG, "Application terminated");
	}
}
