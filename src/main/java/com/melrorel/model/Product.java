/*
 * Holds one catalogue product as read from the API, with its texts, prices, photo count and print
 * sizes, and passes it between screens as a Parcelable. Every field is set once by the full
 * constructor and only read afterwards. writeToParcel writes the sixteen fields in declaration
 * order, and the Parcel constructor reads them back in that same order through the full
 * constructor. Photo parcels its product inside itself and sizes its first crop from photoWidth
 * and photoHeight.
 */
package com.melrorel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the catalogue, as the API lists it. Sizes are in pixels of the printed photo; the
 * minimum sizes mark the photos that would print at low quality.
 */
public class Product implements Parcelable {
    private int _id;
    private String _name;
    /**
     * Photo checks this for the exact string photobook to choose the default frame, and frame
     * assets are looked up under frames/<type>.
     */
    private String _type;
    private String _sizeDescription;
    private String _photoCountDescription;
    private String _priceDescription;
    private String _description;
    private String _imageFile;
    private float _price;
    private float _shippingCost;
    private float _fastShippingCost;
    private int _photoCount;
    private int _minPhotoWidth;
    private int _minPhotoHeight;
    /**
     * This is the canvas each Photo is fitted into, and Photo's constructor centres the scaled
     * image on it. With photoWidth 1200, a 1000-pixel-wide image at scale 1.5 gets left (1200 -
     * 1500) / 2 = -150.
     */
    private int _photoWidth;
    private int _photoHeight;

    /**
     * Android finds this static field by name when Photo's readParcelable rebuilds its product.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public Product(int id, String name, String type, String sizeDescription, String photoCountDescription,
                   String priceDescription, String description, String imageFile, float price,
                   float shippingCost, float fastShippingCost, int photoCount, int minPhotoWidth,
                   int minPhotoHeight, int photoWidth, int photoHeight) {
        _id = id;
        _name = name;
        _type = type;
        _sizeDescription = sizeDescription;
        _photoCountDescription = photoCountDescription;
        _priceDescription = priceDescription;
        _description = description;
        _imageFile = imageFile;
        _price = price;
        _shippingCost = shippingCost;
        _fastShippingCost = fastShippingCost;
        _photoCount = photoCount;
        _minPhotoWidth = minPhotoWidth;
        _minPhotoHeight = minPhotoHeight;
        _photoWidth = photoWidth;
        _photoHeight = photoHeight;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public Product(Parcel parcel) {
        // Java evaluates arguments left to right, so each read takes the next value in
        // writeToParcel's order: one int, seven strings, three floats, five ints. Swapping two
        // reads of the same type silently exchanges their fields.
        this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    public int getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getType() {
        return _type;
    }

    public String getSizeDescription() {
        return _sizeDescription;
    }

    public String getPhotoCountDescription() {
        return _photoCountDescription;
    }

    public String getPriceDescription() {
        return _priceDescription;
    }

    public String getDescription() {
        return _description;
    }

    public String getImageFile() {
        return _imageFile;
    }

    public float getPrice() {
        return _price;
    }

    public float getShippingCost() {
        return _shippingCost;
    }

    public float getFastShippingCost() {
        return _fastShippingCost;
    }

    public int getPhotoCount() {
        return _photoCount;
    }

    public int getMinPhotoWidth() {
        return _minPhotoWidth;
    }

    public int getMinPhotoHeight() {
        return _minPhotoHeight;
    }

    public int getPhotoWidth() {
        return _photoWidth;
    }

    public int getPhotoHeight() {
        return _photoHeight;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with Product(Parcel), so a new field must be written and read
        // at the same position in both.
        dest.writeInt(_id);
        dest.writeString(_name);
        dest.writeString(_type);
        dest.writeString(_sizeDescription);
        dest.writeString(_photoCountDescription);
        dest.writeString(_priceDescription);
        dest.writeString(_description);
        dest.writeString(_imageFile);
        dest.writeFloat(_price);
        dest.writeFloat(_shippingCost);
        dest.writeFloat(_fastShippingCost);
        dest.writeInt(_photoCount);
        dest.writeInt(_minPhotoWidth);
        dest.writeInt(_minPhotoHeight);
        dest.writeInt(_photoWidth);
        dest.writeInt(_photoHeight);
    }
}
