package com.melrorel.lib.imageGallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * The one place where gallery images are decoded.
 */
public class BitmapManager {
    private static final BitmapManager INSTANCE = new BitmapManager();

    private BitmapManager() {
    }

    public static BitmapManager instance() {
        return INSTANCE;
    }

    /**
     * With options.inJustDecodeBounds only the size is read into the options, and null returned.
     */
    public Bitmap decodeFileDescriptor(FileDescriptor fd, BitmapFactory.Options options) {
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
