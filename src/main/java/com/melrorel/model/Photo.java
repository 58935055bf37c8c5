package com.melrorel.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrorel.lib.Constants;
import com.melrorel.lib.PhotoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A photo of the order. The image file is the copy under files/orderPhotos; the base, thumbnail
 * and final images made from it carry the photo id, since copies share the image file but not
 * their crop, frame and texts. Width and height are those of the image file as stored, and the
 * original rotation is the one the gallery reported for it.
 */
public class Photo implements Parcelable {
    private Product _product;
    private int _id;
    private String _imageName;
    private String _extension;
    private int _width;
    private int _height;
    private int _originalDegreesRotated;
    private PhotoCropInfo _cropInfo;
    private PhotoFrameInfo _frameInfo;
    private ArrayList<PhotoTextInfo> _textInfos = new ArrayList<>();
    private String _contentHash;
    private String _versionSignature;

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * The photo starts rotated as the gallery says and centred over the whole canvas. Photo book
     * pages start with the default photo book frame.
     */
    public Photo(Product product, int id, String imageName, String extension, int width, int height,
                 int degreesRotated) {
        _product = product;
        _id = id;
        _imageName = imageName;
        _extension = extension;
        _width = width;
        _height = height;
        _originalDegreesRotated = degreesRotated;

        int rotatedWidth = getOriginalRotatedWidth();
        int rotatedHeight = getOriginalRotatedHeight();
        float scale = PhotoUtils.getScaledToCropMultiplier(rotatedWidth, rotatedHeight,
                product.getPhotoWidth(), product.getPhotoHeight());
        _cropInfo = new PhotoCropInfo(scale,
                (int) ((product.getPhotoWidth() - rotatedWidth * scale) / 2),
                (int) ((product.getPhotoHeight() - rotatedHeight * scale) / 2),
                degreesRotated);

        if (product.getType().equals("photobook")) {
            _frameInfo = new PhotoFrameInfo(Constants.PHOTOBOOK_DEFAULT_FRAME_TYPE, Constants.PHOTOBOOK_DEFAULT_FRAME_COLOR);
        } else {
            _frameInfo = new PhotoFrameInfo(PhotoFrameInfo.NO_FRAME, Color.WHITE);
        }
        updateVersionSignature();
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public Photo(Parcel parcel) {
        _product = parcel.readParcelable(Product.class.getClassLoader());
        _id = parcel.readInt();
        _imageName = parcel.readString();
        _extension = parcel.readString();
        _width = parcel.readInt();
        _height = parcel.readInt();
        _originalDegreesRotated = parcel.readInt();
        _cropInfo = new PhotoCropInfo(parcel.readFloat(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        _frameInfo = new PhotoFrameInfo(parcel.readInt(), parcel.readInt());
        int textCount = parcel.readInt();
        for (int i = 0; i < textCount; i++) {
            _textInfos.add(new PhotoTextInfo(parcel.readString(), parcel.readString(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt()));
        }
        _contentHash = parcel.readString();
        _versionSignature = parcel.readString();
    }

    public int getId() {
        return _id;
    }

    public Product getProduct() {
        return _product;
    }

    public String getImageFileName() {
        return _imageName + "." + _extension;
    }

    public String getImageBaseFileName() {
        return _imageName + "_" + _id + "_base.jpg";
    }

    public String getImageThumbFileName() {
        return _imageName + "_" + _id + "_thumb.jpg";
    }

    public String getImageFinalFileName() {
        return _imageName + "_" + _id + "_final.jpg";
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    public int getOriginalDegreesRotated() {
        return _originalDegreesRotated;
    }

    /**
     * Width once turned by the crop rotation: a quarter turn swaps width and height.
     */
    public int getRotatedWidth() {
        return _cropInfo.getDegreesRotated() % 180 == 0 ? _width : _height;
    }

    public int getRotatedHeight() {
        return _cropInfo.getDegreesRotated() % 180 == 0 ? _height : _width;
    }

    /**
     * Width once turned by the gallery's rotation alone, as an image viewer shows the file.
     */
    public int getOriginalRotatedWidth() {
        return _originalDegreesRotated % 180 == 0 ? _width : _height;
    }

    public int getOriginalRotatedHeight() {
        return _originalDegreesRotated % 180 == 0 ? _height : _width;
    }

    public PhotoCropInfo getCropInfo() {
        return _cropInfo;
    }

    public PhotoFrameInfo getFrameInfo() {
        return _frameInfo;
    }

    public List<PhotoTextInfo> getTextInfos() {
        return _textInfos;
    }

    public String getContentHash() {
        return _contentHash;
    }

    public void setContentHash(String contentHash) {
        _contentHash = contentHash;
    }

    /**
     * Changes whenever the photo's images are made again, so image caches keyed on it reload them.
     */
    public String getVersionSignature() {
        return _versionSignature;
    }

    public void updateVersionSignature() {
        _versionSignature = UUID.randomUUID().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(_product, flags);
        dest.writeInt(_id);
        dest.writeString(_imageName);
        dest.writeString(_extension);
        dest.writeInt(_width);
        dest.writeInt(_height);
        dest.writeInt(_originalDegreesRotated);
        dest.writeFloat(_cropInfo.getScale());
        dest.writeInt(_cropInfo.getLeft());
        dest.writeInt(_cropInfo.getTop());
        dest.writeInt(_cropInfo.getDegreesRotated());
        dest.writeInt(_frameInfo.getFrameType());
        dest.writeInt(_frameInfo.getColor());
        dest.writeInt(_textInfos.size());
        for (PhotoTextInfo textInfo : _textInfos) {
            dest.writeString(textInfo.getText());
            dest.writeString(textInfo.getFont());
            dest.writeInt(textInfo.getColor());
            dest.writeInt(textInfo.getTextSize());
            dest.writeInt(textInfo.getWidth());
            dest.writeInt(textInfo.getHeight());
            dest.writeInt(textInfo.getCenterX());
            dest.writeInt(textInfo.getCenterY());
            dest.writeInt(textInfo.getDegreesRotated());
        }
        dest.writeString(_contentHash);
        dest.writeString(_versionSignature);
    }
}
