/*
 * Exception type carried inside ApiResponse to report failed calls. Its code is set only by the
 * message-and-code constructor, and subclasses mark forbidden and connection failures.
 */
package com.melrorel.network;

public class ApiError extends Exception {

    private static final long serialVersionUID = -9192416875673401555L;
    public static String MUST_UPDATE_APP_ERROR_CODE = "must_update_app";

    private String _code;

    public ApiError(String msg, String code) {
        super(msg);
        _code = code;
    }

    public ApiError(String msg) {
        super(msg);
    }

    public ApiError(Throwable throwable) {
        super(throwable);
    }

    public ApiError(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public String getCode() {
        return _code;
    }
}
