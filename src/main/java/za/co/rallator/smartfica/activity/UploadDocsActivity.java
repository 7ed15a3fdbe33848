/*
 * Runs the screen where a user photographs up to three documents (ID/passport, ID/passport with
 * face, proof of address) and uploads each one separately. A capture runs through selectImage,
 * PhotoSourceListener, callCamera, the code-100 permission result, cameraIntent and
 * onActivityResult, and ends in setImageView, which stores the bitmap through getGeneralData and
 * deletes the photo file. An upload runs through confirmUploadOrRecapture, UploadConfirmListener
 * and doPictureUploadTask, which posts the DocumentDetail through DocumentQuerier and marks it
 * uploaded when the reply reports success. The static docType field picks which document every one
 * of these steps acts on, so it must be set before the step starts. The details map from
 * getDocDetails, keyed 1 to 3, is built in onCreate, kept across recreation through the saved
 * Bundle, and returned to the caller by close().
 */
package za.co.rallator.smartfica.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import za.co.rallator.smartfica.R;
import za.co.rallator.smartfica.dto.DocumentDetail;
import za.co.rallator.smartfica.dto.UploadAgentDocumentResponse;
import za.co.rallator.smartfica.network.DocumentQuerier;
import za.co.rallator.smartfica.types.DocumentTypes;

public class UploadDocsActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = UploadDocsActivity.class.getSimpleName();
    /**
     * Written by doUpload on the background thread and read by onPostExecute on the UI thread;
     * null there means no usable reply.
     */
    static UploadAgentDocumentResponse uploadResponse;
    /**
     * Set to this activity in onCreate and used as the Context for the upload task, its progress
     * dialog and several dialogs.
     */
    static Context mContext;
    Button btnUploadPOA, btnUploadIDFace, btnUploadIDPassport;
    TextView tvIDUploadMessage, tvPOAUploadMessage, tvIDFaceUploadMessage;
    /**
     * Set by performUploadButtonClicked just before the task starts, then shown by onPreExecute.
     */
    static String pdMessage = "";
    ProgressDialog pd;
    private Button btnDone, btnAddID, btnAddIDFace, btnAddPOA;
    private ImageView imvID, imvPOA, imvIDFace;
    /**
     * Request code of the camera intent; onActivityResult handles only results that carry this
     * code.
     */
    private int REQUEST_CAMERA = 1;
    /**
     * Filled from the launching intent, or from saved state on recreation; when a flag is true,
     * setButtons hides that document's row and shows an "already received" message instead.
     */
    private boolean idReceived = false, idFaceReceived = false, poaReceived = false;
    /**
     * Copied from the launching intent into each of the three DocumentDetail records built in
     * onCreate.
     */
    private String agentId = "", requestId = "", udid = "", tokenId = "", latitude = "", longitude = "", agentIdNumber = "", creatingMsisdn = "";
    private int layoutId = -1;
    /**
     * Code that callCamera passes with its permission request; handled by case 100 of
     * onRequestPermissionsResult.
     */
    final private int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Permissions still missing, as built by requestUserPermission; the code-200 result handler
     * reads grantResults by the same index, and PermissionRationaleListener asks for this array
     * again.
     */
    String[] permissions;
    /**
     * cameraIntent sets both fields for each capture; onActivityResult reads imageFile's path once
     * the camera returns.
     */
    private static File imageFile;
    private static Uri preinsertedUri;

    /**
     * Path of the latest photo file for each document type, or "" when there is none; setImageView
     * reads it and then deletes the file.
     */
    private static String ID_IMAGE_URI = "", POA_IMAGE_URI = "", IDFACE_IMAGE_URI = "";

    /**
     * Document type (1 to 3) that the current capture, upload and result display act on; onClick
     * sets it before any dialog opens.
     */
    static int docType;

    /**
     * Holding map for state saving: onSaveInstanceState fills it from getDocDetails, and the
     * restore path in onCreate rebuilds it from the Bundle.
     */
    private static HashMap<Integer, DocumentDetail> docs = new HashMap<Integer, DocumentDetail>();
    /**
     * Empty after a successful upload; otherwise holds the failure text that onPostExecute shows.
     */
    static String returnMessage = "";

    /**
     * Builds the list of camera and storage permissions, drops the ones already granted, and asks
     * for the rest under code 200; when every one is granted, no system prompt appears.
     */
    private void requestUserPermission() {
        permissionsList = new ArrayList<String>();
        permissionsList.add(android.Manifest.permission.CAMERA);
        permissionsList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionsList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        for (int i = 0; i < permissionsList.size(); i++) {
            if (checkPermissionStatus(permissionsList.get(i)))
                permissionsList.remove(i);
        }
        // Kept in the field so the result handler can match each grantResults entry to its
        // permission by index.
        permissions = permissionsList.toArray(new String[permissionsList.size()]);
        if (permissions.length > 0)
            ActivityCompat.requestPermissions(this, permissions, 200);
    }

    /**
     * Shared with onRequestPermissionsResult, which removes granted entries and rebuilds the
     * permissions array from this list.
     */
    private List<String> permissionsList;

    /**
     * True only when the permission is currently granted to the app.
     */
    private boolean checkPermissionStatus(String permissionName) {
        return ActivityCompat.checkSelfPermission(getApplicationContext(), permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles two request codes: 200 from the startup request in requestUserPermission and 100
     * from callCamera just before a capture.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Goes through the startup permissions; at the first denial that can still show a
            // rationale, it shows the explanation dialog and returns, and a denial with no
            // rationale opens the exit notice.
            case 200:
                for (int i = 0; i < this.permissions.length; i++)
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                        String permission = this.permissions[i].toString();
                        String permissionText = getLaymansPermission(permission);

                        // Android returns false here after the user has chosen not to be asked
                        // again, which is why the else branch goes straight to the exit notice.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            //denied
                            showMessageOKCancel("Please allow access to the device's " + permissionText + " in order for this app to function correctly",
                                    new PermissionRationaleListener(this));
                            return;
                        } else {
                            //set to never ask again
                            exitAppIfPermissionsDenied();
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //granted
                        permissionsList.remove(i);
                        // Rebuilds the array from the shrunken list so that a later re-request
                        // asks only for what is still missing.
                        this.permissions = permissionsList.toArray(new String[permissionsList.size()]);
                    }
                break;
            // callCamera always asks for exactly three permissions, so three grant results are
            // read; the camera starts only when all three are granted.
            case 100:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = cameraIntent();
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    // If any of the three can still show a rationale, the user is offered a retry;
                    // otherwise the exit notice is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        showMessageOKCancel("Please allow access to the device's storage and camera in order for this app to function correctly", new CameraPermissionRetryListener(this));
                    else
                        exitAppIfPermissionsDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds an image-capture intent that makes the camera write a full-size JPEG to a new file
     * under DATA_PATH + "images/". It records that file in imageFile and preinsertedUri for
     * onActivityResult.
     */
    private Intent cameraIntent() {
        // Clears the previous capture's file first, so that onActivityResult never reads a stale
        // path.
        imageFile = null;
        preinsertedUri = null;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A millisecond timestamp in the name gives each capture its own file, so a recapture does
        // not write over the last one.
        String fileName = "smartricadocs" + System.currentTimeMillis() + ".jpg";
        String dirPath = DATA_PATH + "images/";

        File parentDir = new File(dirPath);

        // Creates the images folder on first use; the camera can only write into a folder that
        // exists.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        imageFile = new File(parentDir, fileName);
        // The camera writes the photo to this file URI, so the result is read from imageFile
        // rather than from the returned Intent.
        preinsertedUri = Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, preinsertedUri);
        intent.putExtra("DOCTYPE", docType);

        return intent;
    }

    /**
     * Turns a permission name into the word used in the rationale message; both storage
     * permissions become "STORAGE", and any other name becomes an empty string.
     */
    public String getLaymansPermission(String permission) {

        if (permission.equalsIgnoreCase(Manifest.permission.CAMERA))
            return "CAMERA";
        else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE))
            return "STORAGE";
        else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return "STORAGE";
        else
            return "";
    }

    /**
     * Shows a two-button dialog; OK runs the listener passed in, and Cancel always leads to the
     * exit notice through PermissionCancelListener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new PermissionCancelListener(this))
                .create()
                .show();
    }

    /**
     * Only a RESULT_OK reply to REQUEST_CAMERA is handled; a cancelled capture leaves the stored
     * paths and the display as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)

            try {
                if (requestCode == REQUEST_CAMERA) {
                    try {


                        // Stores the new file's path in the field for the document type chosen
                        // before the camera opened; a type outside 1 to 3 records nothing.
                        switch (docType) {
                            case 1:
                                ID_IMAGE_URI = imageFile.getAbsolutePath().toString();
                                break;
                            case 2:
                                IDFACE_IMAGE_URI = imageFile.getAbsolutePath().toString();
                                break;
                            case 3:
                                POA_IMAGE_URI = imageFile.getAbsolutePath().toString();
                                break;
                        }


                        // Decodes, shows and stores the new photo for this type, then deletes its
                        // file.
                        setImageView(docType);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception in Activity Result after camera" + e.getMessage());
            }

    }

    /**
     * The Add buttons open the capture dialog for their type, the Upload buttons open the
     * upload-or-recapture dialog, Done asks to leave, and the image views open
     * ViewFullImageActivity with type 1, 2 or 3.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnAddID) {
            // docType is set before the dialog opens, so the camera result and setImageView later
            // act on this document.
            docType = DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT.name());
            selectImage("Capture ID/Passport Photo", ID_IMAGE_URI);
        }
        if (v.getId() == R.id.btnAddIDFace) {
            docType = DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT_FACE.name());
            selectImage("Capture ID/Passport and Face Photo", IDFACE_IMAGE_URI);
        }
        if (v.getId() == R.id.btnAddPOA) {
            docType = DocumentTypes.getValueForName(DocumentTypes.PROOF_OF_ADDRESS.name());
            selectImage("Capture Proof of Address Photo", POA_IMAGE_URI);
        }

        // The upload task reads the static docType, so it must be set here before the confirm
        // dialog can start an upload.
        if (v.getId() == R.id.btnUploadID) {
            docType = DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT.name());
            confirmUploadOrRecapture(docType);
        }

        if (v.getId() == R.id.btnUploadIDFace) {
            docType = DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT_FACE.name());
            confirmUploadOrRecapture(docType);
        }

        if (v.getId() == R.id.btnUploadPOA) {
            docType = DocumentTypes.getValueForName(DocumentTypes.PROOF_OF_ADDRESS.name());
            confirmUploadOrRecapture(docType);
        }

        if (v.getId() == R.id.btnDone) {
            confirmLeaveUploadDocuments();
        }

        // The image views pass the fixed values 1, 2 and 3 as "docType" rather than looking them
        // up in DocumentTypes.
        if (v.getId() == R.id.ivIDImage) {
            Intent intent = new Intent(mContext, ViewFullImageActivity.class);
            intent.putExtra("docType", 1);
            startActivity(intent);
        }

        if (v.getId() == R.id.ivIDFace) {
            Intent intent = new Intent(mContext, ViewFullImageActivity.class);
            intent.putExtra("docType", 2);
            startActivity(intent);
        }

        if (v.getId() == R.id.ivPOA) {
            Intent intent = new Intent(mContext, ViewFullImageActivity.class);
            intent.putExtra("docType", 3);
            startActivity(intent);
        }
    }

    /**
     * On a fresh start it builds one DocumentDetail per type from the intent extras and shows the
     * screen; on recreation it restores the details and flags from the Bundle and asks the user to
     * capture again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        layoutId = R.layout.upload_docs_and_ocr;

        setContentView(layoutId);

        mContext = this;

        BitMapCleanup();

        if (savedInstanceState == null) {

            // The path fields are static and keep their values from any earlier instance, so a
            // fresh start clears them.
            ID_IMAGE_URI = "";
            POA_IMAGE_URI = "";
            IDFACE_IMAGE_URI = "";

            setContentView(layoutId);

            creatingMsisdn = getIntent().getStringExtra("creatingMsisdn");
            agentId = getIntent().getStringExtra("agentId");
            tokenId = getIntent().getStringExtra("tokenId");
            udid = getIntent().getStringExtra("uuid");
            requestId = getIntent().getStringExtra("requestId");
            idReceived = getIntent().getBooleanExtra("idReceived", false);
            idFaceReceived = getIntent().getBooleanExtra("idFaceReceived", false);
            poaReceived = getIntent().getBooleanExtra("poaReceived", false);
            longitude = getIntent().getStringExtra("longitude");
            latitude = getIntent().getStringExtra("latitude");
            agentIdNumber = getIntent().getStringExtra("agentIdNumber");

            int docTypeValue;
            // The loop variable docType hides the static field of the same name, so the field
            // keeps its value while types 1, 2 and 3 are built here.
            for (int docType = 1; docType < 4; docType++) {
                DocumentDetail docDetail = new DocumentDetail();
                docDetail.setCreatingMsisdn(creatingMsisdn);
                docDetail.setAgentId(agentId);
                docDetail.setTokenId(tokenId);
                docDetail.setUuid(udid);
                docDetail.setRequestId(requestId);
                docDetail.setAgentIdNumber(agentIdNumber);
                docDetail.setLatitude(latitude);
                docDetail.setLongitude(longitude);
                docDetail.setChannelId(11);

                docTypeValue = docType;
                docDetail.setDocumentType(docTypeValue);
                // see if record for docType already exists - if yes, then read the documentdbref, if not create new one.
                long returnedId = getGeneralData().getDocumentId(Integer.valueOf(docType).toString(), agentIdNumber);
                // A lookup result of -1 means no stored record exists for this type and agent ID
                // number, so a new record is created and its reference is kept.
                long docDbRef = -1;

                if (returnedId == -1)
                    docDbRef = getGeneralData().createDocumentRecord(docDetail);
                else
                    docDbRef = returnedId;

                docDetail.setDocumentDbRef(docDbRef);
                // ID/Passport=1, ID/PassportFace=2, POA=3;
                switch (docType) {
                    case 1:
                        docDetail.setUploaded(idReceived);
                        // Stores the received flag as the text "true" or "false"; doUpload later
                        // writes the same values.
                        getGeneralData().updateDocUploadResponse(docDbRef, Boolean.valueOf(idReceived).toString());
                        break;
                    case 2:
                        docDetail.setUploaded(idFaceReceived);
                        getGeneralData().updateDocUploadResponse(docDbRef, Boolean.valueOf(idFaceReceived).toString());
                        break;
                    case 3:
                        docDetail.setUploaded(poaReceived);
                        getGeneralData().updateDocUploadResponse(docDbRef, Boolean.valueOf(poaReceived).toString());
                        break;
                }

                // After the loop the map holds exactly keys 1, 2 and 3, which setButtons looks up
                // without checking for null.
                getDocDetails().put(docType, docDetail);
            }
            setupDisplay();
        } else {
            // Recreation path: the Bundle saved by onSaveInstanceState holds each DocumentDetail
            // under its type number as a string.
            try {
                Log.d(TAG, "In upload docs...got here because camera did not return to onactivityresult");
                docs = new HashMap<Integer, DocumentDetail>();
                Bundle DocumentBundle = savedInstanceState.getBundle("docs");
                Iterator<?> iterator = DocumentBundle.keySet().iterator();
                Integer localKey;
                DocumentDetail localDocument;

                while (iterator.hasNext()) {
                    // Keys were saved as strings such as "2", so they are turned back into Integer
                    // keys to match how getDocDetails is looked up.
                    localKey = Integer.valueOf((String) (iterator.next()));
                    localDocument = (DocumentDetail) DocumentBundle.getSerializable(localKey.toString());
                    docs.put(localKey, localDocument);
                }
                getDocDetails().putAll(docs);
                idReceived = savedInstanceState.getBoolean("idReceived");
                idFaceReceived = savedInstanceState.getBoolean("idFaceReceived");
                poaReceived = savedInstanceState.getBoolean("poaReceived");

                // Pressing OK runs setupDisplay, which redraws the screen from the restored
                // details.
                returnFromCameraMessage("Problem returning from camera - Please retry picture capture");
            } catch (Exception e) {
                Log.d("RFCAfterException", e.getMessage());
                // Any failure while restoring, such as a missing "docs" Bundle, opens a notice
                // whose OK ends the screen with RESULT_CANCELED.
                returnFromCameraAndExit("Problem returning from camera - exiting Document Upload");
            }
        }
        // Runs on both the fresh and the restored path, so missing permissions are asked for on
        // every creation.
        requestUserPermission();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, in the same way close() runs BitMapCleanup before finish().
        BitMapCleanup();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never closes the screen straight away; it opens the same leave dialog as the Done
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmLeaveUploadDocuments();
            // the dialog's answer decides whether the screen closes
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the details map into a Bundle with keys such as "1", "2" and "3", the form that the
     * restore path in onCreate reads back. putSerializable requires DocumentDetail to be
     * Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        docs.putAll(getDocDetails());
        Bundle DocumentBundle = new Bundle();
        Iterator<?> iterator = docs.keySet().iterator();

        Integer localKey;
        DocumentDetail localDocument;

        while (iterator.hasNext()) {
            // Keys come from the map as Integers and are stored under their string form.
            localKey = Integer.valueOf((Integer) (iterator.next()));
            localDocument = docs.get(localKey);
            DocumentBundle.putSerializable(localKey.toString(), localDocument);
        }

        outState.putBundle("docs", DocumentBundle);
        outState.putBoolean("idReceived", idReceived);
        outState.putBoolean("idFaceReceived", idFaceReceived);
        outState.putBoolean("poaReceived", poaReceived);

        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a notice whose OK ends the screen with RESULT_CANCELED; the later setCancelable(true)
     * call is the one that takes effect.
     */
    public void returnFromCameraAndExit(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setMessage(message).setCancelable(true)
                .setPositiveButton("Ok", new ExitAfterCameraListener(this));

        builder.create().show();
    }

    /**
     * Shows a notice whose OK redraws the screen with setupDisplay; as above, the dialog ends up
     * cancellable.
     */
    public void returnFromCameraMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setMessage(message).setCancelable(true)
                .setPositiveButton("Ok", new CameraReturnOkListener(this));

        builder.create().show();
    }

    /**
     * Binds every button, image view and message view, makes this activity their click listener,
     * hides the three result messages, and then applies setButtons. It runs on create, after a
     * restore, after a failed upload and after "No" on the leave dialog.
     */
    public void setupDisplay() {
        // Clears any earlier reply, so onPostExecute never sees a stale one.
        uploadResponse = null;
        btnAddID = (Button) findViewById(R.id.btnAddID);
        btnAddID.setOnClickListener(this);

        btnAddPOA = (Button) findViewById(R.id.btnAddPOA);
        btnAddPOA.setOnClickListener(this);

        btnAddIDFace = (Button) findViewById(R.id.btnAddIDFace);
        btnAddIDFace.setOnClickListener(this);

        imvID = (ImageView) findViewById(R.id.ivIDImage);
        imvID.setOnClickListener(this);

        imvPOA = (ImageView) findViewById(R.id.ivPOA);
        imvPOA.setOnClickListener(this);

        imvIDFace = (ImageView) findViewById(R.id.ivIDFace);
        imvIDFace.setOnClickListener(this);

        tvIDUploadMessage = (TextView) findViewById(R.id.tvIDUploadResultMessage);
        tvIDUploadMessage.setVisibility(View.INVISIBLE);

        tvPOAUploadMessage = (TextView) findViewById(R.id.tvPOAUploadResultMessage);
        tvPOAUploadMessage.setVisibility(View.INVISIBLE);

        tvIDFaceUploadMessage = (TextView) findViewById(R.id.tvIDFaceUploadResultMessage);
        tvIDFaceUploadMessage.setVisibility(View.INVISIBLE);

        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        btnUploadIDPassport = (Button) findViewById(R.id.btnUploadID);
        btnUploadIDPassport.setOnClickListener(this);

        btnUploadPOA = (Button) findViewById(R.id.btnUploadPOA);
        btnUploadPOA.setOnClickListener(this);

        btnUploadIDFace = (Button) findViewById(R.id.btnUploadIDFace);
        btnUploadIDFace.setOnClickListener(this);

        setButtons();
    }

    /**
     * Asks for the three permissions under code 100; the actual camera launch happens in
     * onRequestPermissionsResult once all three are granted.
     */
    void callCamera(DialogInterface item) {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_CAMERA_REQUEST_CODE);
        item.dismiss();
    }

    /**
     * Deletes a photo file and asks the media scanner to rescan its path, so the media store drops
     * the entry; failures are logged and ignored.
     */
    void deleteImage(String imagePath) {

        // An empty path means no photo was captured, so nothing is deleted.
        if (imagePath != "") {
            try {
                File file = new File(imagePath);
                file.delete();

				/* Now make sure the media store is updated after file is deleted */
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (Exception ex) {
                Log.d(TAG, "Exception deleting unsubmitted ID photo: " + ex.getMessage().toString());
            }
        }
    }

    /**
     * Chooses the progress text for the document type and starts the upload task. The task reads
     * the static docType field, which onClick set to this same value before the confirm dialog
     * opened.
     */
    void performUploadButtonClicked(int docType) {

        DocumentDetail docDetail = getDocDetails().get(docType);

        switch (docType) {
            case 1:
                pdMessage = "Attempting ID/Passport Upload. Please wait...";
                break;
            case 2:
                pdMessage = "Attempting ID/Passport and Face Upload. Please wait...";
                break;
            case 3:
                pdMessage = "Attempting Proof of Address Upload. Please wait...";
                break;
        }

        // Writes back the same detail object the map already holds under this key.
        getDocDetails().put(docType, docDetail);
        new doPictureUploadTask().execute();
    }

    /**
     * Path for the Recapture button: it opens the same capture dialog as the Add buttons and
     * passes the current path, so the old file is deleted before the new capture.
     */
    void performCaptureButtonClicked(int docType) {
        switch (docType) {
            case 1:
                selectImage("Capture ID/Passport Photo", ID_IMAGE_URI);
                break;
            case 2:
                selectImage("Capture ID/Passport and Face Photo", IDFACE_IMAGE_URI);
                break;
            case 3:
                selectImage("Capture Proof of Address Photo", POA_IMAGE_URI);
                break;
        }
    }

    /**
     * Shows a modal progress dialog, waits, uploads the detail for the static docType off the UI
     * thread, and then updates that type's message and button on the UI thread.
     */
    private class doPictureUploadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
            pd = ProgressDialog.show(mContext, "", pdMessage, false, false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Pauses this background thread for ten seconds before doUpload runs, so the
                // progress dialog stays up for at least that long.
                Thread.sleep(10000);
                doUpload();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Sends the current docType's detail to the server through DocumentQuerier and records the
         * outcome in the local database.
         */
        private void doUpload() {

            uploadResponse = null;

            // With no network the reply stays null, and onPostExecute shows the connectivity
            // toast.
            if (isNetworkAvailable())
                try {
                    uploadResponse = new UploadAgentDocumentResponse();
                    DocumentDetail inDocDetail = getDocDetails().get(docType);
                    DocumentQuerier aDocumentQuerier = DocumentQuerier.returnQuerier(mContext, getKeyStore());
                    uploadResponse = aDocumentQuerier.uploadAgentDocuments(inDocDetail);

                    // if response code and description are valid, then update local db record for this agent for this specific document type.
                    if (Integer.valueOf(uploadResponse.getResponse().getCode()).intValue() == 0) {
                        if (uploadResponse.getResponse().getMessage().contains("SUCCESS")) {
                            getGeneralData().updateDocUploadResponse(inDocDetail.getDocumentDbRef(), "true");
                            inDocDetail.setUploaded(true);
                            getDocDetails().put(docType, inDocDetail);
                        } else {
                            getGeneralData().updateDocUploadResponse(inDocDetail.getDocumentDbRef(), "false");
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a code that is not a number, clears the reply, so
                    // the user sees the connectivity toast.
                    Log.d(TAG, String.valueOf(e.getMessage()));
                    uploadResponse = null;
                }
        }

        @Override
        protected void onPostExecute(Void v) {
            // A null response here means the network was unavailable or the upload failed, because
            // doUpload clears the response first and again on a failure. In that case the screen is
            // rebuilt and a connectivity toast is shown.
            if (uploadResponse != null) {
                // Starts out as success; it switches to the failure text only when the message
                // lacks "SUCCESS".
                returnMessage = "";

                // test to see if contains upload success
                if (!uploadResponse.getResponse().getMessage().contains("SUCCESS")) {
                        returnMessage = getResources().getString(R.string.DocUploadFailMessage);
                }

                // Updates only the row for the uploaded type: failure text in the failure colour,
                // or success text in the success colour with that row's Upload button disabled so
                // the same document can't be sent again.
                switch (docType) {
                    case 1:
                        if (returnMessage != "") {
                            tvIDUploadMessage.setText(returnMessage);
                            tvIDUploadMessage.setTextColor(Color.parseColor("#ec5a5a"));
                        } else {
                            tvIDUploadMessage.setText(getResources().getString(R.string.IDUploadSuccessMessage));
                            tvIDUploadMessage.setTextColor(Color.parseColor("#098658"));
                            btnUploadIDPassport.setEnabled(false);
                        }
                        tvIDUploadMessage.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (returnMessage != "") {
                            tvIDFaceUploadMessage.setText(returnMessage);
                            tvIDFaceUploadMessage.setTextColor(Color.parseColor("#ec5a5a"));
                        } else {
                            tvIDFaceUploadMessage.setText(getResources().getString(R.string.IDFaceUploadSuccessMessage));
                            tvIDFaceUploadMessage.setTextColor(Color.parseColor("#098658"));
                            btnUploadIDFace.setEnabled(false);
                        }
                        tvIDFaceUploadMessage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (returnMessage != "") {
                            tvPOAUploadMessage.setText(returnMessage);
                            tvPOAUploadMessage.setTextColor(Color.parseColor("#ec5a5a"));
                        } else {
                            tvPOAUploadMessage.setText(getResources().getString(R.string.POAUploadSuccessMessage));
                            tvPOAUploadMessage.setTextColor(Color.parseColor("#098658"));
                            btnUploadPOA.setEnabled(false);
                        }
                        tvPOAUploadMessage.setVisibility(View.VISIBLE);
                        break;
                }

            } else {
                createToast("Could not submit request. Please check your mobile data or wifi settings and then retry.");
                setupDisplay();
            }

            // Dismissed on both paths, once the display has been updated.
            pd.dismiss();
        }
    }

    /**
     * Sets up each of the three rows in the same order of checks. Received from the caller: hide
     * the row and show a message. Bitmap stored in the database: show it with the Upload button.
     * Detail has a document URL: show a placeholder, with Upload enabled unless the detail is
     * already uploaded. Otherwise: show Add, and try to display any photo captured in this
     * session.
     */
    private void setButtons() {

        if (idReceived) {
            btnAddID.setVisibility(View.GONE);
            btnUploadIDPassport.setVisibility(View.GONE);

            tvIDUploadMessage.setVisibility(View.VISIBLE);
            tvIDUploadMessage.setText("ID/Passport already received");
            imvID.setVisibility(View.GONE);
        } else {
            // see if document of this type has already been captured and stored.
            long idDocRef = getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT.name())).getDocumentDbRef();

            if (getGeneralData().isDocumentCaptured(idDocRef)) {
                btnAddID.setVisibility(View.GONE);
                btnUploadIDPassport.setVisibility(View.VISIBLE);
                // retrieve it from the db and set in image view
                idbm = getGeneralData().getBitmapFromReference(idDocRef);
                imvID.setImageBitmap(idbm);
                // Tag 1 is set whenever a photo is placed in the view; setImageView sets it too.
                imvID.setTag(1);
            } else {
                // A non-empty document URL counts as a capture even when no bitmap is stored.
                if (!getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT.name())).getDocumentURL().equals("")) {
                    btnAddID.setVisibility(View.GONE);

                    if (getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT.name())).isUploaded()) {
                        btnUploadIDPassport.setEnabled(false);
                        tvIDUploadMessage.setVisibility(View.VISIBLE);
                    } else {
                        btnUploadIDPassport.setEnabled(true);
                        tvIDUploadMessage.setVisibility(View.INVISIBLE);
                    }

                    imvID.setBackgroundResource(R.drawable.photo);
                } else {
                    btnAddID.setVisibility(View.VISIBLE);
                    btnUploadIDPassport.setVisibility(View.GONE);
                    // Returns at once when no path was captured for the ID, so the row keeps only
                    // its Add button.
                    setImageView(1);
                }
            }
            imvID.setVisibility(View.VISIBLE);
        }

        // Same order of checks as the ID row, for the ID/passport-with-face document.
        if (idFaceReceived) {
            btnAddIDFace.setVisibility(View.GONE);
            btnUploadIDFace.setVisibility(View.GONE);

            tvIDFaceUploadMessage.setVisibility(View.VISIBLE);
            tvIDFaceUploadMessage.setText("ID/Passport and face already received");
            imvIDFace.setVisibility(View.GONE);
        } else {
            long idFaceDocRef = getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT_FACE.name())).getDocumentDbRef();

            if (getGeneralData().isDocumentCaptured(idFaceDocRef)) {
                btnAddIDFace.setVisibility(View.GONE);
                btnUploadIDFace.setVisibility(View.VISIBLE);
                idfacebm = getGeneralData().getBitmapFromReference(idFaceDocRef);
                imvIDFace.setImageBitmap(idfacebm);
                imvIDFace.setTag(1);
            } else {
                if (!getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT_FACE.name())).getDocumentURL().equals("")) {
                    btnAddIDFace.setVisibility(View.GONE);

                    if (getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.ID_PASSPORT_FACE.name())).isUploaded()) {
                        btnUploadIDFace.setEnabled(false);
                        tvIDFaceUploadMessage.setVisibility(View.VISIBLE);
                    } else {
                        btnUploadIDFace.setEnabled(true);
                        tvIDFaceUploadMessage.setVisibility(View.INVISIBLE);
                    }

                    imvIDFace.setBackgroundResource(R.drawable.photo);
                } else {
                    btnAddIDFace.setVisibility(View.VISIBLE);
                    btnUploadIDFace.setVisibility(View.GONE);
                    setImageView(2);
                }
            }
            imvIDFace.setVisibility(View.VISIBLE);
        }

        // Same order of checks again, for the proof-of-address document.
        if (poaReceived) {
            btnAddPOA.setVisibility(View.GONE);
            btnUploadPOA.setVisibility(View.GONE);

            tvPOAUploadMessage.setVisibility(View.VISIBLE);
            tvPOAUploadMessage.setText("Proof of Address already received");
            imvPOA.setVisibility(View.GONE);
        } else {
            long poaDocRef = getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.PROOF_OF_ADDRESS.name())).getDocumentDbRef();

            if (getGeneralData().isDocumentCaptured(poaDocRef)) {
                btnAddPOA.setVisibility(View.GONE);
                btnUploadPOA.setVisibility(View.VISIBLE);
                poabm = getGeneralData().getBitmapFromReference(poaDocRef);
                imvPOA.setImageBitmap(poabm);
                imvPOA.setTag(1);
            } else {
                if (!getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.PROOF_OF_ADDRESS.name())).getDocumentURL().equals("")) {
                    btnAddPOA.setVisibility(View.GONE);

                    if (getDocDetails().get(DocumentTypes.getValueForName(DocumentTypes.PROOF_OF_ADDRESS.name())).isUploaded()) {
                        btnUploadPOA.setEnabled(false);
                        tvPOAUploadMessage.setVisibility(View.VISIBLE);
                    } else {
                        btnUploadPOA.setEnabled(true);
                        tvPOAUploadMessage.setVisibility(View.INVISIBLE);
                    }

                    imvPOA.setBackgroundResource(R.drawable.photo);
                } else {
                    btnAddPOA.setVisibility(View.VISIBLE);
                    btnUploadPOA.setVisibility(View.GONE);
                    setImageView(3);
                }
            }
            imvPOA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Upload is wired to the negative button and Recapture to the positive one; each listener
     * keeps the docType it was given.
     */
    private void confirmUploadOrRecapture(final int docType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to continue with this upload or would you like to recapture the image?")
                .setCancelable(false)
                .setNegativeButton("Upload", new UploadConfirmListener(this, docType))
                .setPositiveButton("Recapture", new RecaptureListener(this, docType))
                .setNeutralButton("Cancel", new CancelListener(this));
        builder.create().show();
    }

    /**
     * Counts the documents not yet uploaded to choose the prompt; for example, with three
     * documents and one uploaded the count is 2, so the "documents outstanding" text is shown.
     * "Yes" is wired to the negative button.
     */
    private void confirmLeaveUploadDocuments() {
        String promptText = "Are you sure you want to exit document upload?";

        int i = 0;
        for (Integer docType : getDocDetails().keySet()) {
            DocumentDetail docDetail = getDocDetails().get(docType);
            if (docDetail.isUploaded())
                continue;
            i++;
        }

        if (i > 0)
            promptText = "Are you sure you want to exit document upload - there are documents outstanding?";

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(promptText)
                .setCancelable(false)
                .setNegativeButton("Yes", new ExitYesListener(this));
        builder.setPositiveButton("No", new ExitNoListener(this));
        builder.create().show();
    }

    /**
     * Shows a two-item list: the capture label and "Cancel". PhotoSourceListener compares the
     * chosen item with that label.
     */
    private void selectImage(String photosourceMessage, String capturedImageUri) {
        final CharSequence[] items = {photosourceMessage, "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new PhotoSourceListener(this, items, photosourceMessage, capturedImageUri));
        builder.show();
    }


    /**
     * Takes a captured path for this type, decodes it with createBitMap, shows the result, swaps
     * Add for Upload, deletes the file, and stores the bitmap bytes against the detail's database
     * reference so that setButtons can reload it later.
     */
    private void setImageView(int docType) {
        DocumentDetail docDetail = getDocDetails().get(docType);
        Bitmap bitmap = null;
        String uri;

        switch (docType) {
            case 1:
                // No path for this type means no capture this session, so the method returns
                // without storing anything.
                if (ID_IMAGE_URI == "") return;

                bitmap = createBitMap(ID_IMAGE_URI, docType);

                imvID.setImageBitmap(bitmap);
                imvID.setTag(1);
                imvID.setOnClickListener(this);

                btnAddID.setVisibility(View.GONE);
                btnUploadIDPassport.setVisibility(View.VISIBLE);

                getDocDetails().put(docType, docDetail);

                uri = ID_IMAGE_URI;
                // The file is deleted once the bitmap exists, so the photo then lives only in
                // memory and in the stored record.
                deleteImage(uri);
                break;
            case 2:

                if (IDFACE_IMAGE_URI == "") return;

                bitmap = createBitMap(IDFACE_IMAGE_URI, docType);
                imvIDFace.setImageBitmap(bitmap);
                imvIDFace.setTag(1);
                imvIDFace.setOnClickListener(this);

                btnAddIDFace.setVisibility(View.GONE);
                btnUploadIDFace.setVisibility(View.VISIBLE);

                getDocDetails().put(docType, docDetail);

                uri = IDFACE_IMAGE_URI;
                deleteImage(uri);
                break;
            case 3:
                if (POA_IMAGE_URI == "") return;

                bitmap = createBitMap(POA_IMAGE_URI, docType);

                imvPOA.setImageBitmap(bitmap);
                imvPOA.setTag(1);
                imvPOA.setOnClickListener(this);

                btnAddPOA.setVisibility(View.GONE);
                btnUploadPOA.setVisibility(View.VISIBLE);

                getDocDetails().put(docType, docDetail);

                uri = POA_IMAGE_URI;
                deleteImage(uri);
                break;
        }

        // A null bitmap, from a type outside 1 to 3 or a failed decode, stores nothing.
        if (bitmap != null) {
            // save bitmap to the db
            getGeneralData().storeDocumentCaptured(docDetail.getDocumentDbRef(), bitmapToByte(bitmap));
            getDocDetails().put(docType, docDetail);
        }
    }

    /**
     * Handles "Yes" on the leave dialog: deletes the file at each document's URL, then finishes
     * through close().
     */
    private static final class ExitYesListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        ExitYesListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int id) {

            dialog.cancel();

            // getDocDetails is called here without the activity reference, so it must be a static
            // member.
            for (Integer docType : getDocDetails().keySet()) {
                DocumentDetail docDetail = getDocDetails().get(docType);
                activity.deleteImage(docDetail.getDocumentURL());
            }
            activity.close();
        }
    }

    /**
     * Handles "No": closes the dialog and redraws the screen.
     */
    private static final class ExitNoListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        ExitNoListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            activity.setupDisplay();
        }
    }

    /**
     * Starts the upload for the docType it was built with.
     */
    private static final class UploadConfirmListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;
        final int docType;

        UploadConfirmListener(UploadDocsActivity activity, int docType) {
            this.activity = activity;
            this.docType = docType;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            activity.performUploadButtonClicked(docType);
            dialog.dismiss();
        }
    }

    /**
     * Opens the capture dialog again for the docType it was built with.
     */
    private static final class RecaptureListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;
        final int docType;

        RecaptureListener(UploadDocsActivity activity, int docType) {
            this.activity = activity;
            this.docType = docType;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            activity.performCaptureButtonClicked(docType);
            dialog.dismiss();
        }
    }

    /**
     * Only closes the dialog; nothing else changes.
     */
    private static final class CancelListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        CancelListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            dialog.dismiss();
        }
    }

    /**
     * After the recreation notice, rebuilds the screen from the restored details.
     */
    private static final class CameraReturnOkListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        CameraReturnOkListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog1, int id1) {
            dialog1.cancel();
            activity.setupDisplay();
        }
    }

    /**
     * After a failed restore, ends the screen with RESULT_CANCELED.
     */
    private static final class ExitAfterCameraListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        ExitAfterCameraListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog2, int id2) {
            dialog2.cancel();
            activity.exitUploadDocs();
        }
    }

    /**
     * Finishes with RESULT_CANCELED and no extras.
     */
    void exitUploadDocs() {
        Intent result = new Intent();
        setResult(RESULT_CANCELED, result);
        finish();
    }

    /**
     * Returns the details map under "result" with RESULT_OK; if adding it throws, the result
     * becomes RESULT_CANCELED. Used by both the leave dialog and the permission exit.
     */
    final void close() {
        Intent resultIntent = new Intent();
        try {
            resultIntent.putExtra("result", getDocDetails());
            setResult(RESULT_OK, resultIntent);
        } catch (Exception ex) {
            setResult(RESULT_CANCELED, resultIntent);
        }

        BitMapCleanup();
        finish();
    }

    /**
     * Handles the capture list: the label item deletes the previous file for this type and starts
     * the permission request, and "Cancel" only closes the list.
     */
    private static final class PhotoSourceListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;
        final CharSequence[] items;
        final String photoDialogMessage, imageUri;

        PhotoSourceListener(UploadDocsActivity activity, CharSequence[] items, String photoDialogMessage, String imageUri) {
            this.activity = activity;
            this.items = items;
            this.photoDialogMessage = photoDialogMessage;
            this.imageUri = imageUri;
        }

        public void onClick(DialogInterface dialog, int item) {
            if (items[item].equals(photoDialogMessage)) {
                // Removes the earlier photo before a new one is taken, so no unused file is left
                // behind.
                if (imageUri != "") activity.deleteImage(imageUri);

                activity.callCamera(dialog);
            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Asks again for the current permissions array under code 200, so the answer returns to the
     * startup branch of the result handler.
     */
    private static final class PermissionRationaleListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        PermissionRationaleListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(activity, activity.permissions, 200);
        }
    }

    /**
     * OK button of the retry dialog shown when the code-100 permissions were refused.
     */
    private static final class CameraPermissionRetryListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        CameraPermissionRetryListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Asks again as callCamera does, for the three permissions that the code-100 handler
            // reads.
            activity.callCamera(dialog);
        }
    }

    /**
     * Cancel on either permission dialog opens the exit notice.
     */
    private static final class PermissionCancelListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        PermissionCancelListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.exitAppIfPermissionsDenied();
        }
    }

    /**
     * Shows a notice whose OK runs close(), which finishes this screen with RESULT_OK and the
     * details.
     */
    void exitAppIfPermissionsDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setMessage("Can't continue if permissions aren't granted - exiting document upload").setCancelable(true)
                .setPositiveButton("Ok", new PermissionExitListener(this));
        builder.create().show();
    }

    /**
     * Closes the notice and finishes through close().
     */
    private static final class PermissionExitListener implements DialogInterface.OnClickListener {
        final UploadDocsActivity activity;

        PermissionExitListener(UploadDocsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog3, int id3) {
            dialog3.cancel();
            activity.close();
        }
    }
}
