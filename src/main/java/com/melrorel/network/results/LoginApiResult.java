/*
 * Holds a login response: validity, access token, user and reason, each fixed at construction. The
 * REASON constants are the strings the server can put in its reason field, such as
 * invalid_signature, for comparison with getReason.
 */
package com.melrorel.network.results;

import com.melrorel.model.User;

public class LoginApiResult extends ApiResult {
    public static String REASON_INVALID_SIGNATURE = "invalid_signature";
    public static String REASON_MUST_UPDATE_APP = "must_update_app";
    public static String REASON_INVALID_CREDENTIALS = "invalid_credentials";
    public static String REASON_REQUIRE_SIGNUP = "require_signup";
    public static String REASON_INVALID_LOGIN_TYPE = "invalid_login_type";
    public static String REASON_INVALID_EMAIL = "invalid_email";
    public static String REASON_DUPLICATED_EMAIL = "duplicated_email";

    private boolean _isValid;
    private String _accessToken;
    private User _user;
    private String _reason;

    public LoginApiResult(boolean isValid, String accessToken, User user, String reason) {
        super();
        _isValid = isValid;
        _accessToken = accessToken;
        _user = user;
        _reason = reason;
    }

    public boolean isValid() {
        return _isValid;
    }

    public String getAccessToken() {
        return _accessToken;
    }

    public User getUser() {
        return _user;
    }

    /**
     * Null when the response had no reason key.
     */
    public String getReason() {
        return _reason;
    }
}
