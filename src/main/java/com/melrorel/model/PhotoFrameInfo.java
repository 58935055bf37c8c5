package com.melrorel.model;

/**
 * The frame drawn over a photo: a frame type names the asset frames/<product type>/<type>.png, and
 * the color replaces its white pixels (white keeps the asset as it is).
 */
public class PhotoFrameInfo {
    public static final int NO_FRAME = -1;

    private int _frameType;
    private int _color;

    public PhotoFrameInfo(int frameType, int color) {
        _frameType = frameType;
        _color = color;
    }

    public int getFrameType() {
        return _frameType;
    }

    public void setFrameType(int frameType) {
        _frameType = frameType;
    }

    public int getColor() {
        return _color;
    }

    public void setColor(int color) {
        _color = color;
    }
}
