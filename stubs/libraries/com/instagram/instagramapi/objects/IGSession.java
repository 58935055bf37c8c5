/*
 * Stand-in for the Instagram kit (see InstagramEngine): a signed-in session.
 */
package com.instagram.instagramapi.objects;

import java.io.Serializable;

public class IGSession implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _accessToken;

    public IGSession(String accessToken) {
        _accessToken = accessToken;
    }

    public String getAccessToken() {
        return _accessToken;
    }
}
