/*
 * Opens the app's SQLite database and defines the document table. One shared instance, obtained
 * through getDbHelper, opens a writable connection in its constructor and keeps it in db.
 * GeneralData reads and writes through that field directly. cleanup closes the connection and sets
 * it to null, and nothing in this class reopens it afterwards.
 */
package za.co.rallator.smartfica.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper implements DataInterface {
	private static final String TAG = "DbHelper";
	/**
	 * The single shared instance. It is built on the first getDbHelper call with that call's
	 * context, and the contexts passed in later calls are ignored.
	 */
	private static DbHelper helper;
	/**
	 * Shared connection. GeneralData queries through it, so it must stay open while GeneralData is
	 * in use.
	 */
	protected SQLiteDatabase db;

	/**
	 * Pass the context for this database as an argument
	 * 
	 * @param context
	 *            context to be used for this database
	 */
	public DbHelper(Context context) {
		super(context, DATABASE, null, VERSION);
		establishDb();
	}

	private void establishDb() {
		if (this.db == null) {
			// Opening the database runs onCreate if the file does not exist yet, or onUpgrade if
			// the stored version is lower than VERSION.
			this.db = this.getWritableDatabase();
		}
	}

	public static synchronized DbHelper getDbHelper(Context context) {
		if (helper == null) {
			helper = new DbHelper(context);
		}
		return helper;
	}

	public void cleanup() {
		if (db != null) {
			this.db.close();
			this.db = null;
		}
	}

	/**
	 * Returns the new row id. SQLiteDatabase gives -1 when the row is skipped because of a
	 * constraint conflict. Any exception is logged and turned into a return of 0.
	 */
	public long insertOrIgnore(ContentValues values, String table) {
		try {
			return db.insertWithOnConflict(table, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Document table
		String CREATE_DOCUMENT_TABLE = "create table " + DOCUMENT_TABLE + " ("
				+ DOCUMENT_ID + " integer primary key AUTOINCREMENT, "
				+ DOCUMENT_ID_NUMBER + " text, " + DOCUMENT_TYPE_ID + " text, "
				+ DOCUMENT_CREATING_MSISDN + " text, "
				+ DOCUMENT_UPLOADED + " text,"
				+ DOCUMENT_AGENT_ID + " text,"
				+ DOCUMENT + " blob " + ")";
		Log.i(TAG, "Creating table: " + CREATE_DOCUMENT_TABLE);
		// The upload flag and the type id are stored as text, for example "true" and "3", and the
		// image is a blob that may be NULL.
		db.execSQL(CREATE_DOCUMENT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String DROP_DOCUMENT_TABLE = "drop table " + DOCUMENT_TABLE;
		String CREATE_DOCUMENT_TABLE = "create table " + DOCUMENT_TABLE + " ("
				+ DOCUMENT_ID	+ " integer primary key AUTOINCREMENT, "
				+ DOCUMENT_ID_NUMBER + " text, " + DOCUMENT_TYPE_ID + " text, "
				+ DOCUMENT_CREATING_MSISDN + " text, "
				+ DOCUMENT_UPLOADED + " text,"
				+ DOCUMENT_AGENT_ID + " text,"
				+ DOCUMENT + " blob " + ")";
		// Upgrading from a version below 2 drops the table together with every stored document,
		// then recreates it with the same columns as onCreate.
		if (oldVersion < 2) {
			Log.i(TAG, "dropping table: " + DROP_DOCUMENT_TABLE);
			db.execSQL(DROP_DOCUMENT_TABLE);
			Log.i(TAG, "Creating table: " + CREATE_DOCUMENT_TABLE);
			db.execSQL(CREATE_DOCUMENT_TABLE);
		}
	}

}
