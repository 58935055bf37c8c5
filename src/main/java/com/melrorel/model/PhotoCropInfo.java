package com.melrorel.model;

/**
 * Where the photo lies on the product canvas: the photo is rotated, scaled (canvas pixels per
 * photo pixel) and then moved by left and top canvas pixels, as PhotoUtils applies it.
 */
public class PhotoCropInfo {
    private float _scale;
    private int _left;
    private int _top;
    private int _degreesRotated;

    public PhotoCropInfo(float scale, int left, int top, int degreesRotated) {
        _scale = scale;
        _left = left;
        _top = top;
        _degreesRotated = degreesRotated;
    }

    public float getScale() {
        return _scale;
    }

    public void setScale(float scale) {
        _scale = scale;
    }

    public int getLeft() {
        return _left;
    }

    public void setLeft(int left) {
        _left = left;
    }

    public int getTop() {
        return _top;
    }

    public void setTop(int top) {
        _top = top;
    }

    public int getDegreesRotated() {
        return _degreesRotated;
    }

    public void setDegreesRotated(int degreesRotated) {
        _degreesRotated = degreesRotated;
    }
}
