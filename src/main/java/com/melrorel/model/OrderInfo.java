/*
 * Read-only summary of a placed order: its id, product, first photo's file name, photo count,
 * total price, quantity, status text, preference id, shipping, tracking URL, and estimated
 * delivery and creation dates. Every value comes in through the twelve-argument constructor and no
 * field is reassigned afterwards. Parceling writes the twelve values in declaration order, and the
 * Parcel constructor reads them back in that same order.
 */
package com.melrorel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class OrderInfo implements Parcelable {
    private int _id;
    private Product _product;
    private String _firstPhotoFileName;
    private int _photoCount;
    private float _totalPrice;
    private int _quantity;
    private String _status;
    private String _mercadoPagoPreferenceId;
    private String _shipping;
    private String _trackingUrl;
    private Date _estimatedDeliveryDate;
    private Date _createdDate;

    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    /**
     * Twelve positional arguments, many sharing a type (ints, Strings, Dates), so swapping two of
     * the same type still compiles.
     */
    public OrderInfo(int id, Product product, String firstPhotoFileName, int photoCount, float totalPrice,
                     int quantity, String status, String mercadoPagoPreferenceId, String shipping,
                     String trackingUrl, Date estimatedDeliveryDate, Date createdDate) {
        _id = id;
        _product = product;
        _firstPhotoFileName = firstPhotoFileName;
        _photoCount = photoCount;
        _totalPrice = totalPrice;
        _quantity = quantity;
        _status = status;
        _mercadoPagoPreferenceId = mercadoPagoPreferenceId;
        _shipping = shipping;
        _trackingUrl = trackingUrl;
        _estimatedDeliveryDate = estimatedDeliveryDate;
        _createdDate = createdDate;
    }

    public OrderInfo(Parcel parcel) {
        // _id is a primitive int written with writeSerializable after autoboxing, so it is read
        // back as an Integer and unboxed; the writer always boxes a real int, so the value is
        // never null.
        _id = (Integer) parcel.readSerializable();
        _product = parcel.readParcelable(Product.class.getClassLoader());
        _firstPhotoFileName = parcel.readString();
        _photoCount = parcel.readInt();
        _totalPrice = parcel.readFloat();
        _quantity = parcel.readInt();
        _status = parcel.readString();
        _mercadoPagoPreferenceId = parcel.readString();
        _shipping = parcel.readString();
        _trackingUrl = parcel.readString();
        // Both dates go through writeSerializable, so a null date comes back as null.
        _estimatedDeliveryDate = (Date) parcel.readSerializable();
        _createdDate = (Date) parcel.readSerializable();
    }

    public int getId() {
        return _id;
    }

    public Product getProduct() {
        return _product;
    }

    public String getFirstPhotoFileName() {
        return _firstPhotoFileName;
    }

    public int getPhotoCount() {
        return _photoCount;
    }

    public float getTotalPrice() {
        return _totalPrice;
    }

    public int getQuantity() {
        return _quantity;
    }

    public String getStatus() {
        return _status;
    }

    public String getMercadoPagoPreferenceId() {
        return _mercadoPagoPreferenceId;
    }

    public String getShipping() {
        return _shipping;
    }

    public String getTrackingUrl() {
        return _trackingUrl;
    }

    public Date getEstimatedDeliveryDate() {
        return _estimatedDeliveryDate;
    }

    public Date getCreatedDate() {
        return _createdDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must match the Parcel constructor field for field; the product is nested with the
     * same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(_id);
        dest.writeParcelable(_product, flags);
        dest.writeString(_firstPhotoFileName);
        dest.writeInt(_photoCount);
        dest.writeFloat(_totalPrice);
        dest.writeInt(_quantity);
        dest.writeString(_status);
        dest.writeString(_mercadoPagoPreferenceId);
        dest.writeString(_shipping);
        dest.writeString(_trackingUrl);
        dest.writeSerializable(_estimatedDeliveryDate);
        dest.writeSerializable(_createdDate);
    }
}
