/*
 * Covers agent creation from the dashboard and from the existing agent screen, with both paths
 * ending on the document upload screen, where a camera photo of the ID is taken and uploaded.
 * fillAgentForm fills the agent form for both tests, and uploadIdPhotoAndLeave handles the upload
 * screen: the exit prompt, a camera permission refusal, the camera result and the upload.
 * Afterwards each test finds the agent's saved row in the config store by the application's
 * subscriber id and checks which document flags are set. The second test first puts a photo with
 * the ID on the server, so the row reports that document as held before anything is uploaded.
 */
package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import za.co.rallator.smartfica.activity.UploadDocsActivity;
import za.co.rallator.smartfica.db.GeneralData;
import za.co.rallator.smartfica.dto.DocumentDetail;
import za.co.rallator.smartfica.network.DocumentQuerier;
import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.stubs.AppHost;

/** An agent is created, then a photo of the agent's ID is taken and uploaded for it. */
@RunWith(RobolectricTestRunner.class)
public class CreateAgentJobTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    /**
     * Every field except the ID number is fixed, so the saved MSISDN can be checked; each test
     * passes an ID number derived from the clock.
     */
    private void fillAgentForm(String idNumber) {
        host.type(R.id.agentName, "Bongani");
        host.type(R.id.agentSurname, "Zulu");
        host.type(R.id.AgentMSISDN, "0839998888");
        host.type(R.id.IdNumber, idNumber);
        host.type(R.id.alternateContactNo, "0821112222");
        host.type(R.id.Address1, "5 Market Street");
        host.type(R.id.Address2, "Newtown");
        host.type(R.id.Address3, "Johannesburg");
        host.type(R.id.PostalCode, "2001");
    }

    /**
     * Answers the upload prompt, then on the upload screen the camera takes a photo of the ID,
     * which is uploaded, and the agent leaves with the other documents outstanding.
     */
    private void uploadIdPhotoAndLeave() throws Exception {
        // The prompt answered here differs by caller, but on both paths its negative button opens
        // the upload screen.
        Activity upload = host.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(UploadDocsActivity.class, upload.getClass());
        // Back is sent as a key down and up pair, as a real key press would be, and raises the
        // exit confirmation instead of closing the screen.
        upload.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        upload.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(host.screen(), host.screen().contains("Are you sure you want to exit document upload"));
        host.press(DialogInterface.BUTTON_POSITIVE); // "No": the back key left the screen open
        assertFalse(upload.isFinishing());

        // the camera is refused once: the app explains and asks again for the camera and storage
        Application app = RuntimeEnvironment.getApplication();
        // With CAMERA denied and a rationale requested, choosing capture shows the app's
        // explanation dialog rather than opening the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        host.click(R.id.btnAddID);
        host.choose(0); // "Capture ID/Passport Photo"
        String rationale = "Please allow access to the device's storage and camera";
        assertTrue(host.screen(), host.screen().contains(rationale));
        host.press(DialogInterface.BUTTON_POSITIVE); // "OK": still refused
        assertTrue(host.screen(), host.screen().contains(rationale));
        // Granted before the second OK, so that press goes on to the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        host.press(DialogInterface.BUTTON_POSITIVE); // "OK": allowed, the camera opens
        // The capture intent sent outside the app carries the file Uri the photo is to be written
        // to; the test writes that file itself.
        Uri photo = host.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            // A 32 by 32 bitmap compressed to JPEG at quality 80 gives the upload a real image
            // file; its content is never checked.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result carries no data, so the app has to find the photo in the file it named in the
        // capture intent.
        host.answer(Activity.RESULT_OK, null);
        host.click(R.id.btnUploadID);
        host.press(DialogInterface.BUTTON_NEGATIVE); // "Upload"
        assertEquals("ID document uploaded",
                ((TextView) upload.findViewById(R.id.tvIDUploadResultMessage)).getText().toString());
        host.click(R.id.btnDone);
        host.press(DialogInterface.BUTTON_NEGATIVE); // "Yes", leave with documents outstanding
    }

    @Test
    public void createdAgentGetsItsIdDocumentUploadedAndReceived() throws Exception {
        Agent.dashboard(host);
        host.click(R.id.createRicaAgent);
        Activity form = host.press(DialogInterface.BUTTON_POSITIVE); // no criminal record
        Agent.expiryRefusesOneDigitDayAndMonth(form);
        // Eleven digits of the clock, zero padded, follow the fixed 86 to give thirteen: 123456789
        // ns gives 8600123456789.
        fillAgentForm(String.format("86%011d", System.nanoTime() % 100000000000L)); // 13 digits, as the form wants
        host.click(R.id.ricaCreateAgent);
        host.press(DialogInterface.BUTTON_POSITIVE); // "Continue with this Agent Creation?"
        // On this path the agent is held pending until its documents arrive, and the prompt that
        // follows offers the upload.
        assertEquals("Agent Creation pending document upload",
                ((TextView) form.findViewById(R.id.createAgentErrorMessage)).getText().toString());

        uploadIdPhotoAndLeave(); // "Please upload documents for this agent"
        // Leaving the upload screen on this path returns to the creation form.
        assertEquals(CreateAgentActivity.class, host.current().getClass());

        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        // The new agent's row is found by the subscriber id the application holds after creation.
        RechargeTransaction agent = app.getConfigStore().findById(app.getSubscriber().getId());
        assertEquals(RicaTransactionStatus.SUBMITTED_PENDING, agent.getStatus());
        assertEquals("0839998888", agent.getAgentMsisdn());
        assertTrue(agent.isIdReceived()); // the ID document
        assertFalse(agent.isIdFaceReceived());
        assertFalse(agent.isPoaReceived());
        // A dialog is still showing on the form, and its positive button leads to the transaction
        // detail screen.
        assertEquals(IndividualTransactionActivity.class, host.press(DialogInterface.BUTTON_POSITIVE).getClass());
    }

    @Test
    public void existingAgentIsSubmittedItsHeldDocumentsFoundAndTheOutstandingOnesUploaded() throws Exception {
        Agent.dashboard(host);
        SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();
        String idNumber = String.format("87%011d", System.nanoTime() % 100000000000L);
        // the server already holds the agent's photo with the ID
        DocumentDetail face = new DocumentDetail();
        face.setAgentId("1");
        face.setAgentIdNumber(idNumber);
        face.setCreatingMsisdn("27821234567");
        face.setDocumentType(2);
        face.setUuid(app.fetchUuid());
        face.setTokenId(app.getUuid());
        face.setRequestId("1");
        GeneralData data = new GeneralData(app);
        // The document record is created locally first, and the captured bytes are then stored
        // against its reference before the upload is sent.
        face.setDocumentDbRef(data.createDocumentRecord(face));
        data.storeDocumentCaptured(face.getDocumentDbRef(), new byte[]{1, 2, 3, 4});
        // Uploaded with the same querier and key store the app uses, so the server holds this
        // document for idNumber before the agent is submitted.
        DocumentQuerier.returnQuerier(app, SmartRicaApplication.keyStore).uploadAgentDocuments(face);

        // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK; host.settle
        // then brings it up as the current screen.
        app.startActivity(new Intent(app, UploadDocsForExistingAgent.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        // The positive answer returns the agent form, which is checked for its expiry date rule
        // before being filled.
        Agent.expiryRefusesOneDigitDayAndMonth(host.press(DialogInterface.BUTTON_POSITIVE)); // no criminal record
        fillAgentForm(idNumber);
        host.click(R.id.ricaCreateAgent);
        host.press(DialogInterface.BUTTON_POSITIVE); // "Continue with this Agent Creation?"
        // Unlike the dashboard path, this path asks about the upload; uploadIdPhotoAndLeave
        // answers with the negative button, which here is Yes.
        assertTrue(host.screen(), host.screen().contains("Do you want to upload documents for this agent?"));
        RechargeTransaction agent = app.getConfigStore().findById(app.getSubscriber().getId());
        assertTrue(agent.isIdFaceReceived()); // the photo with the ID, held by the server
        assertFalse(agent.isIdReceived());

        uploadIdPhotoAndLeave(); // "Yes"
        // Leaving the upload screen on this path ends on the transaction detail rather than the
        // creation form.
        assertEquals(IndividualTransactionActivity.class, host.current().getClass());
        assertTrue(app.getConfigStore().findById(agent.getId()).isIdReceived()); // the ID document
        assertTrue(app.getConfigStore().findById(agent.getId()).isIdFaceReceived()); // still held by the server
    }
}
