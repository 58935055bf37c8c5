package com.melrorel.lib.imageGallery;

/**
 * An album of photos to choose from: a gallery bucket or a Facebook album.
 */
public abstract class Album {
    private String _id;
    private String _name;

    public Album(String id, String name) {
        _id = id;
        _name = name;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }
}
