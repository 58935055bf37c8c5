package com.melrorel.lib.imageGallery;

import java.io.Closeable;
import java.io.IOException;

public class Util {
    /**
     * Closes c, if any, and ignores a failure to close it.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // nothing to be done
        }
    }
}
