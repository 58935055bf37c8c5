/*
 * ApiError subtype that ApiClient reports when a request fails with HTTP status 403.
 */
package com.melrorel.network;

public class ForbiddenError extends ApiError {
	private static final long serialVersionUID = 8047846013623578611L;

	public ForbiddenError(String msg) {
        super(msg);
    }

    public ForbiddenError(Throwable throwable) {
        super(throwable);
    }

    public ForbiddenError(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
