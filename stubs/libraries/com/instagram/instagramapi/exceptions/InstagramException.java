/*
 * Stand-in for the Instagram kit (see InstagramEngine): a failed media request.
 */
package com.instagram.instagramapi.exceptions;

public class InstagramException extends Exception {
    public InstagramException(String message, Throwable cause) {
        super(message, cause);
    }
}
