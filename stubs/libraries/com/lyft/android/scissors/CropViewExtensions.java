/*
 * Stand-in for the scissors crop library's extensions (see CropView): loading the image.
 */
package com.lyft.android.scissors;

public class CropViewExtensions {
    private final CropView _cropView;

    CropViewExtensions(CropView cropView) {
        _cropView = cropView;
    }

    /**
     * Shows the image file at path, turned as its EXIF orientation says.
     */
    public void load(String path) {
        _cropView.setImagePath(path);
    }
}
