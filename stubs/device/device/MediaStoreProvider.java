/*
 * Stand-in for the device's MediaStore (the "media" provider), which Robolectric does not have:
 * the images of the device in a SQLite table, answered to the queries, types and file reads that
 * a gallery makes. addPhoto puts an image file into it, as the media scanner would.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase _database;

    /**
     * Registers the provider for the app under test.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Adds the image file to the external volume, in the bucket of its folder.
     */
    public static Uri addPhoto(android.content.Context context, File file, String mimeType, int orientation) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", file.getName());
        values.put("mime_type", mimeType);
        values.put("orientation", orientation);
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        return context.getContentResolver().insert(Uri.parse("content://media/external/images/media"), values);
    }

    @Override
    public boolean onCreate() {
        _database = SQLiteDatabase.create(null);
        _database.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, volume TEXT, _data TEXT, datetaken INTEGER,"
                + " orientation INTEGER, title TEXT, mime_type TEXT, date_modified INTEGER, _size INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    /**
     * Only <volume>/images/media and <volume>/images/media/<id> hold rows; other media give none.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 3 || !path.get(1).equals("images") || !path.get(2).equals("media")) {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        builder.setDistinct("true".equals(uri.getQueryParameter("distinct")));
        builder.appendWhereEscapeString(path.get(0));
        builder.appendWhere(" = volume");
        if (path.size() > 3) {
            builder.appendWhere(" AND _id = " + Long.parseLong(path.get(3)));
        }
        return builder.query(_database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("volume", uri.getPathSegments().get(0));
        return Uri.withAppendedPath(uri, String.valueOf(_database.insert("images", null, values)));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
