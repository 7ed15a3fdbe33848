package za.co.rallator.smartrica.activity;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import za.co.rallator.smartrica.R;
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
}
