/*
 * Calls the app's client classes directly against a running server and checks what they return for
 * each case: device registration and validation, refused registrations, RICA submission and status
 * query, change of ownership, rejection of an unknown token, and agent creation with document
 * upload. Each test uses a fresh random UDID. The server's per-device state, such as the lockout
 * after failed PINs, therefore starts anew every run. register returns the token that later calls
 * in the same test pass back with that UDID.
 */
package za.co.rallator.smartrica.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.Callable;

import za.co.rallator.smartfica.db.GeneralData;
import za.co.rallator.smartfica.dto.DocumentDetail;
import za.co.rallator.smartfica.dto.UploadAgentDocumentResponse;
import za.co.rallator.smartfica.network.DocumentQuerier;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.exception.MessageException;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RegistrationType;

/** The app's client classes against the stand-in server in stubs/, which must be running. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private final SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    /**
     * Registers the UDID with a fixed MSISDN and PIN, and returns the token the server issues.
     */
    private String register(String udid) throws Exception {
        return DeviceRegistrationApi.getInstance(app).requestToken("27821234567", "12345", udid, "imei", "Android 15");
    }

    @Test
    public void deviceIsActiveOnlyAfterItRegisteredWithAKnownAgent() throws Exception {
        // A random UDID the server has not seen, so it starts out inactive.
        String udid = UUID.randomUUID().toString();
        DeviceValidationApi validation = DeviceValidationApi.getInstance(app);
        // The answer is a two-dimensional array whose first cell holds "true" or "false" as text.
        assertEquals("false", validation.deviceActiveStatus(udid)[0][0]);
        assertFalse(register(udid).isEmpty());
        assertEquals("true", validation.deviceActiveStatus(udid)[0][0]);
        // Only the PIN given at registration validates for this MSISDN and UDID.
        assertTrue(validation.validateNewPin("12345", "27821234567", udid));
        assertFalse(validation.validateNewPin("99999", "27821234567", udid));
        assertTrue(OtpApi.getInstance(app).sendOtp("27821234567", "Your OTP is 123456"));
    }

    @Test
    public void registrationIsRefusedWithTheAppsMessages() throws Exception {
        String udid = UUID.randomUUID().toString();
        DeviceRegistrationApi api = DeviceRegistrationApi.getInstance(app);
        // An MSISDN with no account is refused before any PIN check.
        assertEquals("You have not registered with smartload yet!",
                refusal(() -> api.requestToken("27820000000", "12345", udid, "imei", "Android")));
        // Each of three wrong PINs gets the securing message. After them, even the right PIN on
        // 246 is answered with the lockout for this UDID.
        for (int i = 0; i < 3; i++) {
            assertTrue(refusal(() -> api.requestToken("27821234567", "00000", udid, "imei", "Android"))
                    .startsWith("To secure your Smartload account"));
        }
        assertEquals("Too many invalid registration attempts: Account locked for this device",
                refusal(() -> api.requestToken("27821234567", "12345", udid, "imei", "Android")));
    }

    @Test
    public void ricaRegistrationGetsAReferenceThatTheStatusQueryFinds() throws Exception {
        String udid = UUID.randomUUID().toString();
        String token = register(udid);
        RechargeTransaction t = subscriber("0821110000", "8001015009087");
        // toRecord turns the transaction into the request record. "11" is the request id, and a
        // response code of 0 means accepted.
        Session session = RicaService.getInstance(app).sendRicaRequest(RicaTransactionRepository.toRecord(t), "11", udid, token);
        assertEquals(0, session.getResponseCode());
        assertTrue(session.getReferenceNumber() > 0);
        String status = RicaQueryApi.getInstance(app).queryByReference(session.getReferenceNumber()).getTitle();
        // Either title is accepted here.
        assertTrue(status, status.equals("Pending-await network response") || status.equals("Successful"));
        // the same request again keeps its reference
        assertEquals(session.getReferenceNumber(), RicaService.getInstance(app)
                .sendRicaRequest(RicaTransactionRepository.toRecord(t), "11", udid, token).getReferenceNumber());
        // The status query is given reference 1 and must answer with this title.
        assertEquals("Status not found for reference number", RicaQueryApi.getInstance(app).queryByReference(1).getTitle());

        // a change of ownership needs the registered owner as the previous owner
        RechargeTransaction change = subscriber("0821110000", "9001015009085");
        // The first request registered this number with ID 8001015009087. A different previous
        // owner gets response code 3, and the registered one on 270 gets 0. Each call uses its own
        // request id.
        change.getPreviousOwner().setIdNumber("7001015009086");
        assertEquals(3, RicaService.getInstance(app).sendChangeOwnership(
                RicaTransactionRepository.toRecord(change), "12", udid, token).getResponseCode());
        change.getPreviousOwner().setIdNumber("8001015009087");
        assertEquals(0, RicaService.getInstance(app).sendChangeOwnership(
                RicaTransactionRepository.toRecord(change), "13", udid, token).getResponseCode());
    }

    @Test
    public void aTokenTheServerNeverIssuedIsAnsweredWithAnErrorCode() throws Exception {
        String udid = UUID.randomUUID().toString();
        register(udid);
        // The UDID is registered, but the token passed is not the one it was issued.
        Session session = RicaService.getInstance(app).sendRicaRequest(
                RicaTransactionRepository.toRecord(subscriber("0821112222", "8001015009087")), "21", udid, "forged");
        assertNotEquals(0, session.getResponseCode());
        assertEquals("Invalid device or token", session.getMessage());
    }

    @Test
    public void createdAgentsDocumentIsUploadedAndReportedReceived() throws Exception {
        String udid = UUID.randomUUID().toString();
        String token = register(udid);
        // Appending nanoTime mod 10^11 gives an ID number that differs each run, so the server has
        // not seen this agent. For example, a remainder of 12345678901 gives "8512345678901".
        // Smaller remainders give shorter numbers.
        String idNumber = "85" + (System.nanoTime() % 100000000000L);
        RechargeTransaction agent = subscriber("", idNumber);
        agent.setRegistrationType(RegistrationType.CreateAgent.getCode());
        agent.setAgentMsisdn("27839998888");
        // Agent creation takes the transaction itself, not a toRecord result, and answers with the
        // new agent id.
        Session created = RicaService.getInstance(app).sendAgentRequest(agent, udid, token);
        assertEquals(0, created.getResponseCode());
        assertEquals("SUCCESS", created.getMessage());
        assertTrue(created.getAgentId() > 0);

        // The document carries the created agent id as text, the agent's ID number, the UDID and
        // token, and request id "31". The status check below reuses that request id.
        DocumentDetail document = new DocumentDetail();
        document.setAgentId(Integer.toString(created.getAgentId()));
        document.setAgentIdNumber(idNumber);
        document.setCreatingMsisdn("27821234567");
        document.setDocumentType(1);
        document.setUuid(udid);
        document.setTokenId(token);
        document.setRequestId("31");
        document.setChannelId(11);
        document.setLatitude("-26.2");
        document.setLongitude("28.0");
        GeneralData data = new GeneralData(app);
        // createDocumentRecord returns a row reference and the captured bytes are stored against
        // it. That reference is then set on the document so the upload points at that row.
        long reference = data.createDocumentRecord(document);
        data.storeDocumentCaptured(reference, new byte[]{1, 2, 3, 4});
        document.setDocumentDbRef(reference);
        UploadAgentDocumentResponse uploaded = DocumentQuerier.returnQuerier(app, SmartRicaApplication.keyStore)
                .uploadAgentDocuments(document);
        assertEquals("0", uploaded.getResponse().getCode());
        assertEquals("SUCCESS", uploaded.getResponse().getMessage());

        // The check uses the upload's request id and ID number. Only the ID flag is set after this
        // single upload of document type 1.
        RechargeState state = RicaService.getInstance(app).checkDocuments("31", idNumber);
        assertEquals("31", state.getRequestId());
        assertTrue(state.isIdReceived());
        assertFalse(state.isIdFaceReceived());
        assertFalse(state.isPoaReceived());
    }

    /**
     * Returns "accepted" when the call completes, otherwise the MessageException's message. Any
     * other exception propagates and fails the test.
     */
    private static String refusal(Callable<?> call) throws Exception {
        try {
            call.call();
            return "accepted";
        } catch (MessageException e) {
            return e.getMessage();
        }
    }

    /**
     * Builds a Register transaction with a fixed name, network "1", ID type and first address
     * line. Only the number and ID number vary.
     */
    private static RechargeTransaction subscriber(String msisdn, String idNumber) {
        RechargeTransaction t = new RechargeTransaction();
        t.setRegistrationType(RegistrationType.Register.getCode());
        t.setSimIdentifier(msisdn);
        t.setFirstName("Thandi");
        t.setSurname("Nkosi");
        t.setNetworkId("1");
        t.getIdentity().setIdNumber(idNumber);
        t.getIdentity().setIdType("ID");
        t.getAddress().setAddress1("1 Main Rd");
        return t;
    }
}
