/*
 * Holds a signup response: validity, access token, user, form errors and reason, all set at
 * construction. The REASON constants are reason strings, among them form_errors, that getReason
 * may return.
 */
package com.melrorel.network.results;

import com.melrorel.model.FormError;
import com.melrorel.model.User;

import java.util.List;

public class SignupApiResult extends ApiResult {
    public static String REASON_INVALID_SIGNATURE = "invalid_signature";
    public static String REASON_MUST_UPDATE_APP = "must_update_app";
    public static String REASON_FORM_ERRORS = "form_errors";

    private boolean _isValid;
    private String _accessToken;
    private User _user;
    private List<FormError> _errors;
    private String _reason;

    public SignupApiResult(boolean isValid, String accessToken, User user, List<FormError> errors, String reason) {
        super();
        _isValid = isValid;
        _accessToken = accessToken;
        _user = user;
        _errors = errors;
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
     * Calls size on the stored list, so the list must be non-null; parseSignup passes an empty
     * list when the response has no errors.
     */
    public boolean hasErrors() {
        return _errors.size() > 0;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by later callers.
     */
    public List<FormError> getErrors() {
        return _errors;
    }

    public String getReason() {
        return _reason;
    }
}
