/*
 * Photo picked from the device's media store. It keeps the content URI the prepare service copies
 * from and a name, and passes its dimensions and rotation to Photo.
 */
package com.melrorel.lib.imageGallery;

import android.net.Uri;

public class MediaStorePhoto extends Photo {

    private Uri _imageUri;
    private String _name;

    public MediaStorePhoto(String id, String name, Uri imageUri, int width, int height, int degreesRotated) {
        super(id, width, height, degreesRotated);
        _imageUri = imageUri;
        _name = name;
    }

    public Uri getImageUri() {
        return _imageUri;
    }

    public String getName() {
        return _name;
    }

}
