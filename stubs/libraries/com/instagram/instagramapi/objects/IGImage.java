/*
 * Stand-in for the Instagram kit (see InstagramEngine): one size of an image.
 */
package com.instagram.instagramapi.objects;

public class IGImage {
    private String _url;

    public IGImage(String url) {
        _url = url;
    }

    public String getUrl() {
        return _url;
    }
}
