/*
 * Carries the contact and delivery details from an order form as a mutable, parcelable bundle:
 * email, phone, full name, street, address notes, province, district and zip code. createFrom
 * copies those eight values out of an Order and leaves out its product, photos, quantity, promo
 * code and gift fields. The Parcel constructor reads the strings back in the exact order
 * writeToParcel writes them, and CREATOR hands parcels to that constructor.
 */
package com.melrorel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LastOrderFormInfo implements Parcelable {
    private String _email;
    private String _phone;
    private String _fullname;
    private String _street;
    private String _addressObservations;
    private String _province;
    private String _district;
    private String _zipCode;

    public static final Parcelable.Creator<LastOrderFormInfo> CREATOR = new Parcelable.Creator<LastOrderFormInfo>() {
        @Override
        public LastOrderFormInfo createFromParcel(Parcel source) {
            return new LastOrderFormInfo(source);
        }

        @Override
        public LastOrderFormInfo[] newArray(int size) {
            return new LastOrderFormInfo[size];
        }
    };

    /**
     * Argument order matches field order and parcel order; all eight are Strings, so swapping two
     * arguments still compiles.
     */
    public LastOrderFormInfo(String email, String phone, String fullname, String street, String addressObservations,
                             String province, String district, String zipCode) {
        _email = email;
        _phone = phone;
        _fullname = fullname;
        _street = street;
        _addressObservations = addressObservations;
        _province = province;
        _district = district;
        _zipCode = zipCode;
    }

    /**
     * Reads eight strings in the sequence writeToParcel writes them. Adding or moving a field
     * needs the same change in both places, or every value after it lands in the wrong field.
     */
    public LastOrderFormInfo(Parcel parcel) {
        _email = parcel.readString();
        _phone = parcel.readString();
        _fullname = parcel.readString();
        _street = parcel.readString();
        _addressObservations = parcel.readString();
        _province = parcel.readString();
        _district = parcel.readString();
        _zipCode = parcel.readString();
    }

    /**
     * Copies references to the order's strings, so a later setter on either object only reassigns
     * that object's own field; null values in the order stay null.
     */
    public static LastOrderFormInfo createFrom(Order order) {
        return new LastOrderFormInfo(
            order.getEmail(),
            order.getPhone(),
            order.getFullname(),
            order.getStreet(),
            order.getAddressObservations(),
            order.getProvince(),
            order.getDistrict(),
            order.getZipCode()
        );
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        _email = email;
    }

    public String getPhone() {
        return _phone;
    }

    public void setPhone(String phone) {
        _phone = phone;
    }

    public String getFullname() {
        return _fullname;
    }

    public void setFullname(String fullname) {
        _fullname = fullname;
    }

    public String getStreet() {
        return _street;
    }

    public void setStreet(String street) {
        _street = street;
    }

    public String getAddressObservations() {
        return _addressObservations;
    }

    public void setAddressObservations(String addressObservations) {
        _addressObservations = addressObservations;
    }

    public String getProvince() {
        return _province;
    }

    public void setProvince(String province) {
        _province = province;
    }

    public String getDistrict() {
        return _district;
    }

    public void setDistrict(String district) {
        _district = district;
    }

    public String getZipCode() {
        return _zipCode;
    }

    public void setZipCode(String zipCode) {
        _zipCode = zipCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each string may be null; writeString records the null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_email);
        dest.writeString(_phone);
        dest.writeString(_fullname);
        dest.writeString(_street);
        dest.writeString(_addressObservations);
        dest.writeString(_province);
        dest.writeString(_district);
        dest.writeString(_zipCode);
    }
}
