/*
 * Stand-in for the Instagram kit (see InstagramEngine): where the next page of a listing starts;
 * both are null on the last page.
 */
package com.instagram.instagramapi.objects;

public class IGPagInfo {
    private String _nextURL;
    private String _nextMaxId;

    public IGPagInfo(String nextURL, String nextMaxId) {
        _nextURL = nextURL;
        _nextMaxId = nextMaxId;
    }

    public String getNextURL() {
        return _nextURL;
    }

    public String getNextMaxId() {
        return _nextMaxId;
    }
}
