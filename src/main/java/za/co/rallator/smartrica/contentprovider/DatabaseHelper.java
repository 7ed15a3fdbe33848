/*
 * Creates and versions the SQLite file behind the login content provider, with one loginTable
 * holding six NOT NULL text columns beside an autoincrement id; on a version change it rebuilds
 * the table rather than migrating rows.
 */
package za.co.rallator.smartrica.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // When an existing file has a lower stored version than 3, SQLiteOpenHelper calls
        // onUpgrade on the next open.
        super(context, "LoginDatabase", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String tableq = " CREATE TABLE loginTable (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + " msisdn TEXT NOT NULL, "
                + " pin TEXT NOT NULL, "
                + " is_fsa TEXT NOT NULL, "
                + " udid TEXT NOT NULL, "
                + " password TEXT NOT NULL, "
                + " token TEXT NOT NULL);";

        db.execSQL(tableq);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ". Old data will be destroyed");
        // Dropping first keeps onCreate's CREATE TABLE from failing on an existing table; every
        // stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS loginTable");
        onCreate(db);
    }
}
