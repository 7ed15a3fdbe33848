/*
 * Shares state among the document screens: static document details keyed by type, one static
 * bitmap per type, and a GeneralData store built on first use. createBitMap fills a type's bitmap
 * and BitMapCleanup recycles and clears all three. The other helpers reach the application for its
 * network state and key store, or show a long toast.
 */
package za.co.rallator.smartfica.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.util.HashMap;

import za.co.rallator.smartfica.db.GeneralData;
import za.co.rallator.smartfica.dto.DocumentDetail;
import za.co.rallator.smartrica.SmartRicaApplication;

/**
 * Base of the document screens: the documents being captured (by type: 1 ID/passport, 2 ID and
 * face, 3 proof of address), their store, and the bitmaps shown for them.
 */
public class BaseActivity extends AppCompatActivity {

    /** The folder, ending in "/", under which captured images are written. */
    static String DATA_PATH = "";
    /**
     * These are static, so a bitmap decoded on one screen is still set when another screen of this
     * class opens. BitMapCleanup is what recycles them.
     */
    static Bitmap idbm, idfacebm, poabm;
    private static final HashMap<Integer, DocumentDetail> docDetails = new HashMap<Integer, DocumentDetail>();
    private GeneralData generalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen that is created sets the folder again from the app's external files
        // directory.
        DATA_PATH = getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    static HashMap<Integer, DocumentDetail> getDocDetails() {
        return docDetails;
    }

    final GeneralData getGeneralData() {
        if (generalData == null) {
            generalData = new GeneralData(getApplicationContext());
        }
        return generalData;
    }

    /** Decodes a captured image and keeps it as the bitmap of its document type. */
    final Bitmap createBitMap(String path, int docType) {
        // decodeFile gives null when the file cannot be decoded, and that null is then stored and
        // returned. A docType other than 1, 2 or 3 returns the bitmap without storing it.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        switch (docType) {
            case 1:
                idbm = bitmap;
                break;
            case 2:
                idfacebm = bitmap;
                break;
            case 3:
                poabm = bitmap;
                break;
        }
        return bitmap;
    }

    final byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 of 100, so the bytes are lossy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    final void BitMapCleanup() {
        for (Bitmap bitmap : new Bitmap[]{idbm, idfacebm, poabm}) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        idbm = null;
        idfacebm = null;
        poabm = null;
    }

    final boolean isNetworkAvailable() {
        return ((SmartRicaApplication) getApplication()).isNetworkAvailable();
    }

    final KeyStore getKeyStore() {
        return SmartRicaApplication.keyStore;
    }

    final void createToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
