/*
 * Runs the application under Robolectric from its manifest, checking its startup state and the
 * login content provider's insert, update and query. After each test, Stores.reset drops the
 * static database helpers so the next test opens fresh databases.
 */
package za.co.rallator.smartrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.rallator.smartrica.contentprovider.SRContentProvider;

@RunWith(RobolectricTestRunner.class)
public class SmartRicaApplicationTest {

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void startsFromTheManifestWithDatabaseKeystoreAndHttpsClient() throws Exception {
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        // A fresh store holds no country names, and the key store must carry the alias "stub".
        assertTrue(app.getLogStore().getCountryNames().isEmpty());
        assertTrue(SmartRicaApplication.keyStore.containsAlias("stub"));
        assertNotNull(SmartRicaApplication.httpClient().getSslSocketFactory());
    }

    @Test
    public void contentProviderInsertsQueriesAndUpdatesLogins() {
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        ContentValues login = new ContentValues();
        login.put("msisdn", "27821234567");
        login.put("pin", "1234");
        login.put("is_fsa", "false");
        login.put("udid", "udid-1");
        login.put("password", "secret");
        login.put("token", "token-1");
        Uri row = app.getContentResolver().insert(SRContentProvider.CONTENT_URI, login);
        // The first row of an empty table gets id 1, giving the URI "loginTable/1".
        assertEquals("loginTable/1", row.toString());

        ContentValues newToken = new ContentValues();
        newToken.put("token", "token-2");
        // The selection is a bare column name whose value comes from the argument. Exactly one row
        // matches the msisdn.
        assertEquals(1, app.getContentResolver().update(SRContentProvider.CONTENT_URI, newToken,
                "msisdn", new String[]{"27821234567"}));

        Cursor cursor = app.getContentResolver().query(SRContentProvider.CONTENT_URI,
                new String[]{"msisdn", "token"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        // Columns come back in projection order, so index 0 is the msisdn and index 1 is the
        // updated token.
        assertEquals("27821234567", cursor.getString(0));
        assertEquals("token-2", cursor.getString(1));
        cursor.close();
        try {
            // A column the provider does not know must raise IllegalArgumentException. Reaching
            // the next line fails the test.
            app.getContentResolver().update(SRContentProvider.CONTENT_URI, newToken, "name", new String[]{"x"});
            throw new AssertionError("an unknown column was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
