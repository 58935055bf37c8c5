/*
 * Stand-in for Intercom (customer messaging): a service that is not rebuilt here. It takes the
 * users the app registers, and its messenger only says that the chat is not available.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.widget.Toast;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static Intercom _client;

    private Application _application;

    private Intercom(Application application) {
        _application = application;
    }

    public static void initialize(Application application, String apiKey, String appId) {
        _client = new Intercom(application);
    }

    public static Intercom client() {
        return _client;
    }

    public void registerUnidentifiedUser() {
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void reset() {
    }

    public void handlePushMessage() {
    }

    public void displayMessenger() {
        Toast.makeText(_application, "El chat no está disponible", Toast.LENGTH_LONG).show();
    }
}
