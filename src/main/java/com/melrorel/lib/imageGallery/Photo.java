/*
 * Abstract base for a gallery photo that holds its pixel size, rotation in degrees and how many
 * copies are selected, all of which callers can change through setters. Identity rests on the id
 * alone: equals and hashCode read only _id, so two instances, even of different subclasses, count
 * as the same photo when their ids match. Changing size, rotation or copies never alters a photo's
 * hash.
 */
package com.melrorel.lib.imageGallery;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class Photo {
    private String _id;
    private int _selectedCopies;
    private int _width;
    private int _height;
    private int _degreesRotated;

    public Photo(String id, int width, int height, int degreesRotated) {
        _id = id;
        // Every new photo starts with no copies selected, whatever the subclass passes in.
        _selectedCopies = 0;
        _width = width;
        _height = height;
        _degreesRotated = degreesRotated;
    }

    public String getId() {
        return _id;
    }

    public int getSelectedCopies() {
        return _selectedCopies;
    }

    public void setSelectedCopies(int selectedCopies) {
        _selectedCopies = selectedCopies;
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    public void setWidth(int width) {
        _width = width;
    }

    public void setHeight(int height) {
        _height = height;
    }

    /**
     * Same effect as calling setWidth and then setHeight, done in one call.
     */
    public void updateDimensions(int width, int height) {
        _width = width;
        _height = height;
    }

    public void setDegreesRotated(int degreesRotated) {
        _degreesRotated = degreesRotated;
    }

    public int getDegreesRotated() {
        return _degreesRotated;
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder needs an odd seed and multiplier, and hashing only _id keeps hashCode
        // consistent with equals.
        return new HashCodeBuilder(17, 37)
                .append(_id)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false before any cast.
        if (!(obj instanceof Photo)) return false;
        if (obj == this) return true;

        Photo photo = (Photo)obj;
        return new EqualsBuilder()
                .append(_id, photo._id)
                .isEquals();
    }
}
