/*
 * Stand-in for Intercom's user registration (see Intercom).
 */
package io.intercom.android.sdk.identity;

import java.util.Map;

public class Registration {
    public static Registration create() {
        return new Registration();
    }

    /**
     * Drops its argument and returns this, unlike Intercom's Registration, which keeps the given
     * user id and attributes for the user it registers.
     */
    public Registration withUserId(String userId) {
        return this;
    }

    public Registration withUserAttributes(Map<String, Object> attributes) {
        return this;
    }
}
