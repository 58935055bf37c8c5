/*
 * Album identified by an id and title, adding nothing to the Album base.
 */
package com.melrorel.lib.imageGallery;

public class FacebookAlbum extends Album {

    public FacebookAlbum(String id, String title) {
        super(id, title);
    }

}
