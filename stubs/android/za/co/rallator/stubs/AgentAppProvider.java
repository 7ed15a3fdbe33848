package za.co.rallator.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content provider of the other agent app, which cannot be had here. A run or a
 * test registers it under that app's authorities and gives it rows; it serves them, table by
 * table (the last segment of the URI), in the columns asked for. It is read-only, as the app uses
 * it.
 */
public class AgentAppProvider extends ContentProvider {

    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

    /** Adds a row to a table; columns it does not name read as null. */
    public static void give(String table, Map<String, Object> row) {
        tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
    }

    public static void clear() {
        tables.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<Map<String, Object>> rows = tables.get(uri.getLastPathSegment());
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
