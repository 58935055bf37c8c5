/*
 * Holds an order being built: the chosen product, the photos added to it, the step of the flow the
 * user is on, quantity, shipping choice, contact and address fields, promo code and gift details.
 * addPhoto gives each photo a sequential id from _lastPhotoId, getPhotoById finds it again, and
 * clearPhotos empties the list and restarts the numbering. The whole state travels as a
 * Parcelable: writeToParcel and the Parcel constructor handle the same twenty-one values in the
 * same order, and CREATOR rebuilds orders through that constructor.
 */
package com.melrorel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order implements Parcelable {
    /**
     * Steps are parceled by ordinal, so the position of each constant is what gets stored.
     */
    public enum Steps {
        SelectPhotos,
        EditProduct,
        CompleteOrder
    }

    /**
     * _id, _quantity and the Boolean fields are wrapper types, so they can stay null until set;
     * writeSerializable keeps that null through a parcel.
     */
    private Integer _id;
    private Product _product;
    private ArrayList<Photo> _photos = new ArrayList<>();
    private Steps _currentStep;
    /**
     * Last photo id handed out; it starts at 0, so the first photo gets id 1.
     */
    private int _lastPhotoId = 0;
    private Integer _quantity;
    private Boolean _useFastShipping;
    private String _email;
    private String _phone;
    private String _fullname;
    private String _street;
    private String _addressObservations;
    private String _province;
    private String _district;
    private String _zipCode;
    private String _promoCode;
    private Boolean _sendAsGift;
    private String _giftTo;
    private String _giftFrom;
    private String _giftMessage;
    private Date _giftDeliveryDate;

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Reads values in writeToParcel's order. The step comes back by index into Steps.values(), and
     * the parceled photo list replaces the empty list from the field initializer.
     */
    public Order(Parcel parcel) {
        _id = (Integer) parcel.readSerializable();
        _product = parcel.readParcelable(Product.class.getClassLoader());
        _photos = parcel.readArrayList(Photo.class.getClassLoader());
        _currentStep = Steps.values()[parcel.readInt()];
        _lastPhotoId = parcel.readInt();
        _quantity = (Integer) parcel.readSerializable();
        _useFastShipping = (Boolean) parcel.readSerializable();
        _email = parcel.readString();
        _phone = parcel.readString();
        _fullname = parcel.readString();
        _street = parcel.readString();
        _addressObservations = parcel.readString();
        _province = parcel.readString();
        _district = parcel.readString();
        _zipCode = parcel.readString();
        _promoCode = parcel.readString();
        _sendAsGift = (Boolean) parcel.readSerializable();
        _giftTo = parcel.readString();
        _giftFrom = parcel.readString();
        _giftMessage = parcel.readString();
        _giftDeliveryDate = (Date)parcel.readSerializable();
    }

    /**
     * A new order starts on EditProduct rather than SelectPhotos, with an empty photo list, a zero
     * id counter and every other field null.
     */
    public Order(Product product) {
        _product = product;
        _currentStep = Steps.EditProduct;
    }

    public Integer getId() {
        return _id;
    }

    public void setId(Integer id) {
        _id = id;
    }

    public Product getProduct() {
        return _product;
    }

    public void setProduct(Product product) {
        _product = product;
    }

    /**
     * Returns the live list, not a copy, so adding to it directly bypasses the id counter.
     */
    public List<Photo> getPhotos() {
        return _photos;
    }

    public Photo addPhoto(String imageFile, int width, int height) {
        return addPhoto(imageFile, width, height, 0);
    }

    public Photo addPhoto(String imageFile, int width, int height, int degreesRotated) {
        // The counter is incremented before the photo is built, so ids run 1, 2, 3 and so on in
        // order of adding.
        _lastPhotoId++;

        // imageFile must contain a dot. Text before the last dot becomes the name and the rest the
        // extension, so "beach.v2.jpg" gives "beach.v2" and "jpg". With no dot, lastIndexOf
        // returns -1 and substring throws StringIndexOutOfBoundsException.
        int dotIndex = imageFile.lastIndexOf(".");
        String imageName = imageFile.substring(0, dotIndex);
        String extension = imageFile.substring(dotIndex + 1);

        Photo photo = new Photo(_product, _lastPhotoId, imageName, extension, width, height, degreesRotated);
        _photos.add(photo);

        return photo;
    }

    /**
     * Linear scan that returns the first photo whose id matches, or null when none does.
     */
    public Photo getPhotoById(int id) {
        for (Photo photo : _photos) {
            if (photo.getId() == id) {
                return photo;
            }
        }

        return null;
    }

    /**
     * Resetting the counter makes photos added afterwards take ids from 1 upward again.
     */
    public void clearPhotos() {
        _lastPhotoId = 0;
        _photos.clear();
    }

    public Steps getCurrentStep() {
        return _currentStep;
    }

    public void setCurrentStep(Steps step) {
        _currentStep = step;
    }

    public Integer getQuantity() {
        return _quantity;
    }

    public void setQuantity(Integer quantity) {
        _quantity = quantity;
    }

    public Boolean getUseFastShipping() {
        return _useFastShipping;
    }

    public void setUseFastShipping(Boolean useFastShipping) {
        _useFastShipping = useFastShipping;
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

    public String getPromoCode() {
        return _promoCode;
    }

    public void setPromoCode(String promoCode) {
        _promoCode = promoCode;
    }

    public Boolean getSendAsGift() {
        return _sendAsGift;
    }

    public void setSendAsGift(Boolean sendAsGift) {
        _sendAsGift = sendAsGift;
    }

    public String getGiftTo() {
        return _giftTo;
    }

    public void setGiftTo(String giftTo) {
        _giftTo = giftTo;
    }

    public String getGiftFrom() {
        return _giftFrom;
    }

    public void setGiftFrom(String giftFrom) {
        _giftFrom = giftFrom;
    }

    public String getGiftMessage() {
        return _giftMessage;
    }

    public void setGiftMessage(String giftMessage) {
        _giftMessage = giftMessage;
    }

    public Date getGiftDeliveryDate() {
        return _giftDeliveryDate;
    }

    public void setGiftDeliveryDate(Date giftDeliveryDate) {
        _giftDeliveryDate = giftDeliveryDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(_id);
        dest.writeParcelable(_product, flags);
        // writeList writes each element as a tagged value, and the constructor reads the list back
        // with readArrayList using Photo's class loader.
        dest.writeList(_photos);
        // ordinal() is called on _currentStep, so it must be non-null here; reordering Steps
        // changes which step a stored ordinal maps to.
        dest.writeInt(_currentStep.ordinal());
        dest.writeInt(_lastPhotoId);
        dest.writeSerializable(_quantity);
        dest.writeSerializable(_useFastShipping);
        dest.writeString(_email);
        dest.writeString(_phone);
        dest.writeString(_fullname);
        dest.writeString(_street);
        dest.writeString(_addressObservations);
        dest.writeString(_province);
        dest.writeString(_district);
        dest.writeString(_zipCode);
        dest.writeString(_promoCode);
        dest.writeSerializable(_sendAsGift);
        dest.writeString(_giftTo);
        dest.writeString(_giftFrom);
        dest.writeString(_giftMessage);
        dest.writeSerializable(_giftDeliveryDate);
    }
}
