/*
 * Stand-in for the Instagram kit (see InstagramEngine): one media item of a listing.
 */
package com.instagram.instagramapi.objects;

public class IGMedia {
    private String _id;
    private String _type;
    private IGImages _images;

    public IGMedia(String id, String type, IGImages images) {
        _id = id;
        _type = type;
        _images = images;
    }

    public String getId() {
        return _id;
    }

    public String getType() {
        return _type;
    }

    public IGImages getImages() {
        return _images;
    }
}
