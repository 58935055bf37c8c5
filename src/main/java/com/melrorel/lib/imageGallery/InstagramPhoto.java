/*
 * Instagram photo, created with rotation 0, that carries a thumbnail URL and a full-image URL. The
 * prepare service downloads the full image and overwrites the width and height with values read
 * from the saved file.
 */
package com.melrorel.lib.imageGallery;

public class InstagramPhoto extends Photo {

    private String _thumbnailUrl;
    private String _fullImageUrl;

    public InstagramPhoto(String id, int width, int height, String thumbnailUrl, String fullImageUrl) {
        super(id, width, height, 0);
        _thumbnailUrl = thumbnailUrl;
        _fullImageUrl = fullImageUrl;
    }

    public String getThumbnailUrl() {
        return _thumbnailUrl;
    }

    public String getFullImageUrl() {
        return _fullImageUrl;
    }

}
