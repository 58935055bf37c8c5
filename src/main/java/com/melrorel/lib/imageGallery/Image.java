/*
 * Represents one media store image row loaded by an ImageList. Its identity is the content URI:
 * equals, hashCode and toString all use it. Width and height are read lazily by decoding only the
 * image bounds through a read-only file descriptor, then kept in fields so later calls need no
 * decode.
 */
package com.melrorel.lib.imageGallery;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Image {

    /**
     * Marks width and height as not yet read; the getters decode only while a field still holds
     * this value.
     */
    private static final int UNKNOWN_LENGTH = -1;
    private int _width = UNKNOWN_LENGTH;
    private int _height = UNKNOWN_LENGTH;
    private ImageList _container;
    private ContentResolver _contentResolver;
    private long _id;
    private Uri _uri;
    private String _dataPath;
    private String _mimeType;
    private long _dateTaken;
    private String _title;
    private int _rotation;

    public Image(ImageList container, ContentResolver contentResolver, long id, Uri uri,
            String dataPath, String mimeType, long dateTaken, String title, int rotation) {
        _container = container;
        _contentResolver = contentResolver;
        _id = id;
        _uri = uri;
        _dataPath = dataPath;
        _mimeType = mimeType;
        _dateTaken = dateTaken;
        _title = title;
        _rotation = rotation;
    }

    public boolean equals(Object obj) {
        // Two Images with equal URIs are equal even when they come from different lists or differ
        // in other fields.
        return (obj != null) && (obj instanceof Image) && _uri.equals(((Image) obj)._uri);
    }

    public int hashCode() {
        return _uri.hashCode();
    }

    public String toString() {
        return _uri.toString();
    }

    public long getId() {
        return _id;
    }

    public Uri getUri() {
        return _uri;
    }

    public ImageList getContainer() {
        return _container;
    }

    public String getDataPath() {
        return _dataPath;
    }

    public long getDateTaken() {
        return _dateTaken;
    }

    public int getDegreesRotated() {
        return _rotation;
    }

    public String getMimeType() {
        return _mimeType;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Returns an open stream the caller must close, or null if the URI cannot be opened.
     */
    public InputStream fullSizeImageData() {
        InputStream is = null;
        try {
            is = _contentResolver.openInputStream(_uri);
        } catch (IOException ex) {
            // returns null when the image can't be opened
        }
        return is;
    }

    public int getWidth() {
        if (_width == UNKNOWN_LENGTH) {
            setupDimensions();
        }
        return _width;
    }

    public int getHeight() {
        if (_height == UNKNOWN_LENGTH) {
            setupDimensions();
        }
        return _height;
    }

    /**
     * A missing file sets both sizes to 0 rather than -1, so later getter calls return 0 without
     * opening the file again.
     */
    private void setupDimensions() {
        ParcelFileDescriptor pfd = null;
        try {
            pfd = _contentResolver.openFileDescriptor(_uri, "r");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapManager.instance().decodeFileDescriptor(pfd.getFileDescriptor(), opts);
            _width = opts.outWidth;
            _height = opts.outHeight;
        } catch (FileNotFoundException ex) {
            _width = 0;
            _height = 0;
        } finally {
            Util.closeSilently(pfd);
        }
    }
}
