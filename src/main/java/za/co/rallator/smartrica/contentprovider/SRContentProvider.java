/*
 * Exposes loginTable from DatabaseHelper through a content URI for insert, query and update.
 * onCreate opens the writable database and stores it and the context in static fields that the
 * other methods read, so they depend on onCreate having run first. A UriMatcher tells the table
 * URI from a table/number URI. Writes notify observers of the URI, and query registers its cursor
 * on that same URI so those notifications reach it.
 */
package za.co.rallator.smartrica.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;

public class SRContentProvider extends ContentProvider {

    public static Context context;
    private static SQLiteDatabase database;

    /**
     * Uses the same authority and path as URI_MATCHER; appending a numeric segment gives the
     * single-row form.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://za.co.rallator.smartrica.contentprovider.SRContentProvider/loginTable");
    private static final int LOGIN_TABLE = 1;
    private static final int LOGIN_TABLE_ID = 2;

    /**
     * An unmatched URI yields NO_MATCH, which insert, query and update reject with
     * IllegalArgumentException.
     */
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("za.co.rallator.smartrica.contentprovider.SRContentProvider", "loginTable", LOGIN_TABLE);
        URI_MATCHER.addURI("za.co.rallator.smartrica.contentprovider.SRContentProvider", "loginTable/#", LOGIN_TABLE_ID);
    }

    DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the bare table URI is accepted, so a loginTable/# URI is rejected here too.
        if (URI_MATCHER.match(uri) != LOGIN_TABLE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);

        }

        long newId = database.insert("loginTable", null, values);
        context.getContentResolver().notifyChange(uri, null);
        // The result is the relative form loginTable/<rowid>, e.g. loginTable/7, with no scheme or
        // authority; a failed insert, where SQLiteDatabase.insert returns -1, gives loginTable/-1.
        return Uri.parse("loginTable" + "/" + newId);
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        // Reports failure to the framework only when no database object was returned.
        return database != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        // Strict mode plus the projection map limits requested columns to the six mapped names; id
        // is not among them.
        qBuilder.setStrict(true);
        qBuilder.setTables("loginTable");

        HashMap<String, String> colProjection = new HashMap<String, String>();
        colProjection.put("msisdn", "msisdn");
        colProjection.put("pin", "pin");
        colProjection.put("token", "token");
        colProjection.put("udid", "udid");
        colProjection.put("password", "password");
        colProjection.put("is_fsa", "is_fsa");

        qBuilder.setProjectionMap(colProjection);

        switch (URI_MATCHER.match(uri)) {
            case LOGIN_TABLE_ID:
                // There is no break, so after adding the filter this case falls through to
                // LOGIN_TABLE's break: loginTable/5 returns rows where msisdn=5, ANDed with any
                // caller selection.
                qBuilder.appendWhere("msisdn" + "=" + uri.getLastPathSegment());

            case LOGIN_TABLE:
                break;

            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        Cursor c = null;

        try {
            // Any exception here, including a rejected projection column, is swallowed, and the
            // caller gets null instead of a cursor.
            c = qBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);

            c.setNotificationUri(context.getContentResolver(), uri);
            return c;

        } catch (Exception ex) {
            return null;
        }

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteQueryBuilder qBuilerder = new SQLiteQueryBuilder();
        qBuilerder.setTables("loginTable");

        int count;
        switch (URI_MATCHER.match(uri)) {
            case LOGIN_TABLE:
                // selection is taken as a bare column name, not a where clause. For example,
                // selection "msisdn" with selectionArgs {"x"} becomes WHERE msisdn=? bound to x.
                // Null, or any name outside the seven that isLoginColumn accepts, is rejected.
                if (!isLoginColumn(selection)) {
                    throw new IllegalArgumentException("Unknown column " + selection);
                }
                count = database.update("loginTable",
                        values, selection + "=?", selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        // Observers are notified even when count is 0.
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Exact, case-sensitive match against id and the six data columns; null returns false.
     */
    private static boolean isLoginColumn(String name) {
        return name != null && Arrays.asList("id", "msisdn", "pin", "is_fsa", "udid", "password", "token").contains(name);
    }

}
