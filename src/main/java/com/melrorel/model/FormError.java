/*
 * Ties a validation error code to the form field it belongs to, and can travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the two strings in
 * the same order, field then code, and CREATOR rebuilds instances through that constructor.
 */
package com.melrorel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class FormError implements Parcelable {
    private String _field;
    private String _errorCode;

    public static final Parcelable.Creator<FormError> CREATOR = new Parcelable.Creator<FormError>() {
        @Override
        public FormError createFromParcel(Parcel source) {
            return new FormError(source);
        }

        @Override
        public FormError[] newArray(int size) {
            return new FormError[size];
        }
    };

    public FormError(String field, String errorCode) {
        _field = field;
        _errorCode = errorCode;
    }

    public FormError(Parcel parcel) {
        _field = parcel.readString();
        _errorCode = parcel.readString();
    }

    public String getField() {
        return _field;
    }

    public String getErrorCode() {
        return _errorCode;
    }

    /**
     * Hash and equality look at the field only, so two errors for the same field with different
     * codes are equal, and a HashSet keeps at most one error per field.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(_field)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FormError)) return false;
        if (obj == this) return true;

        FormError formError = (FormError)obj;
        return new EqualsBuilder()
                .append(_field, formError._field)
                .isEquals();
    }

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_field);
        dest.writeString(_errorCode);
    }
}
