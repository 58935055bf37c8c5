/*
 * Album for one media store bucket, with the bucket id as its album id. It holds the bucket's
 * ImageList and the URI of its first image as the cover.
 */
package com.melrorel.lib.imageGallery;

import android.net.Uri;

public class MediaStoreAlbum extends Album {

    private ImageList _images;
    private Uri _coverImageUri;

    public MediaStoreAlbum(String bucketId, String title, ImageList images) {
        super(bucketId, title);
        _images = images;
        // The cover stays null for an empty list. Otherwise it is the newest image, by the list's
        // sort order.
        if (!images.isEmpty()) {
            _coverImageUri = images.getImageAt(0).getUri();
        }
    }

    public String getBucketId() {
        return getId();
    }

    public ImageList getImages() {
        return _images;
    }

    public Uri getCoverImageUri() {
        return _coverImageUri;
    }

}
