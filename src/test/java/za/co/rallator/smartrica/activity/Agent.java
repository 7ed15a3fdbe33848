package za.co.rallator.smartrica.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.model.Balance;
import za.co.rallator.stubs.AppHost;

/** An agent using the app from its start: registers this device, then logs in. */
final class Agent {

    /** Registers this device with the stand-in's agent; returns the screen it lands on. */
    static Activity register(AppHost host) throws Exception {
        host.launch();
        host.type(R.id.userName, "Thandi");
        host.type(R.id.smartloadMsisdn, "0821234567");
        host.type(R.id.smartloadPin, "12345");
        host.type(R.id.password1, "secret1");
        host.type(R.id.password2, "secret1");
        host.click(R.id.getOTP);
        // the agent reads the one time PIN from the SMS that the app sent
        host.type(R.id.oneTimePin, RuntimeEnvironment.getApplication()
                .getSharedPreferences("prefs", 0).getString("oneTimePin", ""));
        return host.click(R.id.registerButton);
    }

    /** Registers, logs in and returns the dashboard. */
    static Activity dashboard(AppHost host) throws Exception {
        register(host);
        host.type(R.id.loginPassword1, "secret1");
        return host.click(R.id.loginButton);
    }

    /** What a text view of this screen shows. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** From the dashboard, opens the individual RICA form and fills in the person, but not the SIM. */
    static Activity individualRicaForm(AppHost host) throws Exception {
        host.click(R.id.newRegistration);
        host.press(DialogInterface.BUTTON_POSITIVE); // agrees to the RICA terms
        Activity form = host.press(DialogInterface.BUTTON_NEGATIVE); // "RICA Registration"
        host.type(R.id.name, "Sipho");
        host.type(R.id.surname, "Dlamini");
        host.type(R.id.IdNumber, "8001015009087");
        host.type(R.id.Address1, "12 Long Street");
        host.type(R.id.Address2, "Gardens");
        host.type(R.id.Address3, "Cape Town");
        host.type(R.id.PostalCode, "8001");
        return form;
    }

    /** The passport expiry field of this form refuses a one-digit day or month typed with its slash. */
    static void expiryRefusesOneDigitDayAndMonth(Activity form) {
        EditText expiry = (EditText) form.findViewById(R.id.passortExiryDate);
        expiry.setText("1/");
        assertEquals("Enter a valid day: 1-31", String.valueOf(expiry.getError()));
        expiry.setText("");
        expiry.setText("12/1/");
        assertEquals("Enter a valid month: 1-12", String.valueOf(expiry.getError()));
        expiry.setText("");
    }

    /**
     * On a registration form filled up to the owner's ID: a passport with a valid expiry date still
     * needs the alternate contact number. The SA ID is chosen again after, with its number empty.
     */
    static void passportNeedsTheContactNumber(AppHost host, Activity form) throws Exception {
        chooseIdType(host, form, "Passport");
        expiryRefusesOneDigitDayAndMonth(form);
        host.type(R.id.IdNumber, "A1234567");
        host.type(R.id.passortExiryDate, "31/12/2040");
        host.click(R.id.ricaRegisterButton);
        assertTrue(host.screen(), host.screen().contains("Please enter a valid contact number"));
        host.press(DialogInterface.BUTTON_POSITIVE);
        chooseIdType(host, form, "SA ID");
    }

    private static void chooseIdType(AppHost host, Activity form, String label) throws Exception {
        Spinner idType = (Spinner) form.findViewById(R.id.idType);
        for (int i = 0; i < idType.getCount(); i++) {
            if (((Balance) idType.getItemAtPosition(i)).getLabel().equals(label)) {
                idType.setSelection(i);
            }
        }
        host.settle();
    }
}
