/*
 * Facebook photo, created with rotation 0, that holds the image source URL the prepare service
 * downloads.
 */
package com.melrorel.lib.imageGallery;

public class FacebookPhoto extends Photo {

    private String _imageSource;

    public FacebookPhoto(String id, int width, int height, String imageSource) {
        super(id, width, height, 0);
        _imageSource = imageSource;
    }

    public String getImageSource() {
        return _imageSource;
    }

}
