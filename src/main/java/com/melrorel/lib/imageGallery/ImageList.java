/*
 * Reads one media store bucket's non-empty JPEG and PNG images through a single cursor, newest
 * first, and wraps each row in an Image cached by position. The cursor is created in the
 * constructor. getCount and getImageAt reach it through getCursor, which requeries it if it was
 * deactivated, and hold this object's lock while using it. After close the count is 0, and any
 * position not already cached returns null.
 */
package com.melrorel.lib.imageGallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.support.v4.util.LruCache;
import android.util.Log;

public class ImageList {

    private static final int CACHE_CAPACITY = 512;
    private static final String LOG_TAG = ImageList.class.getSimpleName();

    /**
     * Column order must match the INDEX constants below; DATE_MODIFIED is read at index 6.
     */
    private static final String[] IMAGE_PROJECTION = new String[] {
            Media._ID, // 0
            Media.DATA, // 1
            Media.DATE_TAKEN, // 2
            Media.ORIENTATION, // 3
            Media.TITLE, // 4
            Media.MIME_TYPE, // 5
            Media.DATE_MODIFIED
    };


    private static final int INDEX_ID = 0;
    private static final int INDEX_DATA_PATH= 1;
    private static final int INDEX_DATE_TAKEN = 2;
    private static final int INDEX_ORIENTATION = 3;
    private static final int INDEX_TITLE = 4;
    private static final int INDEX_MIME_TYPE = 5;
    private static final int INDEX_DATE_MODIFIED = 6;

    private ContentResolver _contentResolver;
    private Cursor _cursor;
    private String _bucketId;
    private Uri _baseUri;
    /**
     * Holds up to 512 Images keyed by cursor position, so revisiting a position skips reading the
     * cursor row again.
     */
    private final LruCache<Integer, Image> _cache = new LruCache<Integer, Image>(CACHE_CAPACITY);
    private boolean _cursorDeactivated;

    public ImageList(ContentResolver contentResolver, Uri baseUri, String bucketId) {
        _contentResolver = contentResolver;
        _baseUri = baseUri;
        _bucketId = bucketId;
        _cursor = createCursor();
    }

    public int getCount() {
        Cursor c = getCursor();
        if (c == null) {
            return 0;
        } else {
            synchronized (this) {
                return c.getCount();
            }
        }
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public Image getImageAt(int i) {
        Image image = _cache.get(i);
        if (image == null) {
            Cursor cursor = getCursor();
            if (cursor == null) {
                return null;
            }

            synchronized (this) {
                // A position outside the cursor's range makes moveToPosition return false; the
                // method then returns null and caches nothing.
                if (cursor.moveToPosition(i)) {
                    image = loadImageFromCursor(cursor);
                    _cache.put(i, image);
                } else {
                    image = null;
                }
            }
        }
        return image;
    }

    /**
     * If the base URI already ends in a numeric id, that URI is returned unchanged and a mismatch
     * is only logged. Otherwise parseId throws NumberFormatException and the id is appended. For
     * example, a base of .../images/media with id 42 becomes .../images/media/42.
     */
    public Uri contentUri(long id) {
        try {
            long imageId = ContentUris.parseId(_baseUri);
            if (imageId != id) {
                Log.e(LOG_TAG, "id mismatch");
            }
            return _baseUri;
        } catch (NumberFormatException ex) {
            return ContentUris.withAppendedId(_baseUri, id);
        }
    }

    private Cursor createCursor() {
        // Keeps rows with a positive size, a JPEG or PNG MIME type, and a bucket_id equal to the
        // bound argument.
        final String WHERE_CLAUSE = Media.SIZE + " > 0 AND " + Media.MIME_TYPE + " IN (\"image/jpeg\", \"image/png\")" + " AND bucket_id = ?";

        return Media.query(_contentResolver, _baseUri, IMAGE_PROJECTION, WHERE_CLAUSE, new String[]{ _bucketId }, sortOrder());
    }

    /**
     * DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, so rows without a taken date
     * sort by the modified time times 1000. For example, a null taken date with modified time 1500
     * sorts as 1500000. Ties are broken by ascending id.
     */
    private String sortOrder() {
        String dateExpr = "case ifnull(" +
            Media.DATE_TAKEN +
            ",0) when 0 then " + Media.DATE_MODIFIED +
            "*1000 else " +
            Media.DATE_TAKEN +
            " end";
        return dateExpr + " DESC, " + Media._ID + " ASC";
    }

    private Image loadImageFromCursor(Cursor cursor) {
        long id = cursor.getLong(INDEX_ID);
        String dataPath = cursor.getString(INDEX_DATA_PATH);
        long dateTaken = cursor.getLong(INDEX_DATE_TAKEN);

        // Uses the same fallback as the sort order, so the stored date matches the position the
        // row was sorted into.
        if (dateTaken == 0) {
            dateTaken = cursor.getLong(INDEX_DATE_MODIFIED) * 1000;
        }

        int orientation = cursor.getInt(INDEX_ORIENTATION);
        String title = cursor.getString(INDEX_TITLE);
        String mimeType = cursor.getString(INDEX_MIME_TYPE);
        // An empty or null title falls back to the file path.
        if(title == null || title.length() == 0) title = dataPath;
        return new Image(this, _contentResolver, id, contentUri(id), dataPath, mimeType, dateTaken, title, orientation);
    }

    /**
     * Revives a cursor that was deactivated, requerying it once before reuse.
     */
    private Cursor getCursor() {
        synchronized (this) {
            if (_cursor == null) return null;
            if (_cursorDeactivated) {
                _cursor.requery();
                _cursorDeactivated = false;
            }
            return _cursor;
        }
    }

    private void invalidateCursor() {
        if (_cursor != null) {
            _cursor.deactivate();
            _cursorDeactivated = true;
        }
    }

    public void close() {
        try {
            invalidateCursor();
        } catch (IllegalStateException ex) {
            Log.e(LOG_TAG, "Caught exception while deactivating cursor.", ex);
        }

        // Images already created keep their own resolver reference and are unaffected.
        _contentResolver = null;

        if (_cursor != null) {
            _cursor.close();
            _cursor = null;
        }
    }

}
