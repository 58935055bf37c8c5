package com.melrorel.model;

import android.graphics.Color;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A text drawn over a photo. Sizes and the centre are in pixels of the product canvas, the font is
 * an asset path from Fonts and the rotation turns the box around its centre.
 */
public class PhotoTextInfo implements Cloneable {
    private String _text;
    private String _font;
    private int _color;
    private int _textSize;
    private int _width;
    private int _height;
    private int _centerX;
    private int _centerY;
    private int _degreesRotated;

    public PhotoTextInfo(String text, String font, int color, int textSize, int width, int height,
                         int centerX, int centerY, int degreesRotated) {
        _text = text;
        _font = font;
        _color = color;
        _textSize = textSize;
        _width = width;
        _height = height;
        _centerX = centerX;
        _centerY = centerY;
        _degreesRotated = degreesRotated;
    }

    /**
     * An empty black text in the middle of the canvas, as wide as 80% of it, in the first font of
     * the editor and at user size 36 of its 8 to 120 scale (a point is photoWidth / 360 pixels).
     */
    public static PhotoTextInfo defaultFor(Product product) {
        int width = product.getPhotoWidth();
        int height = product.getPhotoHeight();
        return new PhotoTextInfo("", Fonts.OPTIMA.getFile(), Color.BLACK, 36 * (width / 360),
                width * 4 / 5, height / 5, width / 2, height / 2, 0);
    }

    /**
     * A text the user has not typed draws nothing, so it counts as the default and is not stored.
     */
    public boolean isDefault() {
        return _text.isEmpty();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
    }

    public String getFont() {
        return _font;
    }

    public void setFont(String font) {
        _font = font;
    }

    public int getColor() {
        return _color;
    }

    public void setColor(int color) {
        _color = color;
    }

    public int getTextSize() {
        return _textSize;
    }

    public void setTextSize(int textSize) {
        _textSize = textSize;
    }

    public int getWidth() {
        return _width;
    }

    public void setWidth(int width) {
        _width = width;
    }

    public int getHeight() {
        return _height;
    }

    public void setHeight(int height) {
        _height = height;
    }

    public int getCenterX() {
        return _centerX;
    }

    public void setCenterX(int centerX) {
        _centerX = centerX;
    }

    public int getCenterY() {
        return _centerY;
    }

    public void setCenterY(int centerY) {
        _centerY = centerY;
    }

    public int getDegreesRotated() {
        return _degreesRotated;
    }

    public void setDegreesRotated(int degreesRotated) {
        _degreesRotated = degreesRotated;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(_text).append(_font).append(_color).append(_textSize).append(_width)
                .append(_height).append(_centerX).append(_centerY).append(_degreesRotated)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PhotoTextInfo)) return false;
        if (obj == this) return true;

        PhotoTextInfo other = (PhotoTextInfo) obj;
        return new EqualsBuilder()
                .append(_text, other._text).append(_font, other._font).append(_color, other._color)
                .append(_textSize, other._textSize).append(_width, other._width)
                .append(_height, other._height).append(_centerX, other._centerX)
                .append(_centerY, other._centerY).append(_degreesRotated, other._degreesRotated)
                .isEquals();
    }
}
