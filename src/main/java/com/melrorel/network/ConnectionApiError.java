/*
 * ApiError subtype that ApiClient reports for I/O failures, including timeouts and HTTP errors
 * other than 403.
 */
package com.melrorel.network;

public class ConnectionApiError extends ApiError {
    private static final long serialVersionUID = 4369361594695098930L;

    public ConnectionApiError(String msg) {
        super(msg);
    }

    public ConnectionApiError(Throwable throwable) {
        super(throwable);
    }

    public ConnectionApiError(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
