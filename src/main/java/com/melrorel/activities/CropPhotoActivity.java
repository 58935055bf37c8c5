/*
 * Lets the user move, zoom and rotate a photo inside a viewport with the same shape as its
 * product's print, then writes the result back into the photo's crop info. onCreate reads the
 * photo from the intent. After layout gives the CropView its viewport size, it converts the stored
 * crop, kept in units of the product's photo size, into a view zoom and offset. onContinueClick
 * runs the reverse conversion. saveChangesAndExit then stores the crop on this photo or on every
 * photo that shares its image file, rebuilds their images and saves the order. _currentRotation is
 * the rotation added on top of the photo's original rotation, and checkQuality toggles the
 * low-quality warning.
 */
package com.melrorel.activities;

import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lyft.android.scissors.CropView;
import com.melrorel.dialogs.ConfirmationDialog;
import com.melrorel.dialogs.MessageWith2ActionsDialog;
import com.melrorel.lib.PhotoUtils;
import com.melrorel.model.Photo;
import com.melrorel.model.Product;
import com.melrorel.melrorel.R;
import com.melrorel.views.PhotoFrameView;
import com.melrorel.views.PhotoTextView;

import java.io.IOException;
import java.util.ArrayList;

public class CropPhotoActivity extends BaseActivity {
    @BindView(R.id.crop_image)
    CropView _cropImage;

    @BindView(R.id.photo_frame)
    PhotoFrameView _photoFrame;

    @BindView(R.id.photo_text)
    PhotoTextView _photoText;

    @BindView(R.id.low_quality_warning)
    RelativeLayout _lowQualityWarning;

    private Photo _photo;

    /**
     * Rotation chosen on this screen relative to the photo's original rotation, kept in 0..359 and
     * stepped by 90 in onRotateClick.
     */
    private int _currentRotation;

    /**
     * Re-evaluates the low-quality warning on each zoom change reported by the CropView.
     */
    private CropView.Listener _cropListener = new CropView.Listener() {
        @Override
        public void onScaleChanged(float newScale, float originalScale) {
            checkQuality(newScale);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        initializeToolbar(R.string.crop_photo_title);
        ButterKnife.bind(this);

        // Used to set up the screen. onContinueClick saves through the order's photo with the same
        // id, not through this object.
        _photo = this.getIntent().getParcelableExtra("photo");

        this._photoFrame.setPhoto(_photo);
        this._photoText.setPhoto(_photo);

        Product product = _photo.getProduct();

        _cropImage.extensions().load(getFilesDir() + "/orderPhotos/" + _photo.getImageFileName());
        // Makes the viewport the same shape as the print. For example, a 1000 x 1500 product gives
        // a ratio of about 0.667.
        _cropImage.setViewportRatio((float) product.getPhotoWidth() / product.getPhotoHeight());

        // Viewport dimensions are only known after layout, so the stored crop is applied in a
        // global layout callback. The callback removes itself so that it runs once.
        _cropImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (CropPhotoActivity.this._cropImage.getViewTreeObserver().isAlive()) {
                    CropPhotoActivity.this._cropImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Viewport pixels per product unit. For example, a viewport 900 high and a product
                // photo height of 1500 give 0.6.
                float viewPortToCanvasScale = (float)_cropImage.getViewportHeight() / _photo.getProduct().getPhotoHeight();

                // Multiplier returned by PhotoUtils for the rotated photo size against the
                // viewport size, used to turn photo pixels into viewport pixels.
                float photoToViewPortScale = PhotoUtils.getScaledToCropMultiplier(
                        _photo.getRotatedWidth(), _photo.getRotatedHeight(),
                        _cropImage.getViewportWidth(), _cropImage.getViewportHeight());

                // The stored scale is in photo-to-product terms, so dividing it by
                // photoToCanvasScale gives the CropView zoom. onContinueClick multiplies it back
                // the same way.
                float photoToCanvasScale = photoToViewPortScale / viewPortToCanvasScale;
                float left = _photo.getCropInfo().getLeft() * viewPortToCanvasScale;
                float top = _photo.getCropInfo().getTop() * viewPortToCanvasScale;
                float scale = _photo.getCropInfo().getScale() / photoToCanvasScale;

                // Half of how far the zoomed photo overflows the viewport. For example, width 2000
                // × multiplier 0.5 × zoom 1.2 gives 1200, so an 800-wide viewport gives (1200 −
                // 800) / 2 = 200. This value is added to the stored left offset.
                float xCrop = (_photo.getRotatedWidth() * photoToViewPortScale * scale - _cropImage.getViewportWidth()) / 2;
                float yCrop = (_photo.getRotatedHeight() * photoToViewPortScale * scale - _cropImage.getViewportHeight()) / 2;

                _cropImage.scaleImage(scale);
                _cropImage.setOriginalImagePosition(left + xCrop, top + yCrop);

                // Keep the rotation within 0..359 so it matches the 90/180/270 cases
                _currentRotation = ((_photo.getCropInfo().getDegreesRotated() - _photo.getOriginalDegreesRotated()) % 360 + 360) % 360;
                _cropImage.rotateImage(_currentRotation);

                // The frame and text overlays are sized to exactly the viewport and made half
                // transparent, so the photo under them stays visible while cropping.
                _photoFrame.getLayoutParams().width = _cropImage.getViewportWidth();
                _photoFrame.getLayoutParams().height = _cropImage.getViewportHeight();
                _photoFrame.setAlpha(0.5f);
                _photoFrame.requestLayout();

                _photoText.getLayoutParams().width = _cropImage.getViewportWidth();
                _photoText.getLayoutParams().height = _cropImage.getViewportHeight();
                _photoText.setAlpha(0.5f);
                _photoText.requestLayout();

                // Runs the quality check once with the restored zoom, so the warning is correct
                // before the user zooms.
                checkQuality(scale);
            }
        });
        _cropImage.setListener(_cropListener);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard confirmation as the cancel button.
        onCancelClick(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;

        switch (item.getItemId()) {
            // The toolbar's home button also asks for confirmation instead of leaving right away.
            case android.R.id.home:
                this.onCancelClick(null);
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
        }

        return response;
    }

    @OnClick(R.id.cancel_button)
    void onCancelClick(View view) {
        final ConfirmationDialog dialog = new ConfirmationDialog(
                this,
                "¿Está seguro que desea descartar los cambios en esta foto?",
                "Continuar editando",
                "Descartar cambios"
        );

        // Any dismissal that still has this listener finishes the activity and drops the edits.
        // Only the confirmation click below removes it first.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        dialog.setConfirmationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener is removed first, so it does not fire and editing
                // continues.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @OnClick(R.id.continue_button)
    void onContinueClick(View view) {
        // Crop rectangle in the coordinates of the unrotated source bitmap, which is then mapped
        // into the frame of the rotated bitmap.
        final RectF rect = _cropImage.getCropRelativeOriginalSize();

        // Sizes come from the order's copy of the photo, using its original rotated dimensions.
        final Photo photo = application.getCurrentOrder().getPhotoById(_photo.getId());

        float photoToViewPortScale = PhotoUtils.getScaledToCropMultiplier(
                photo.getOriginalRotatedWidth(), photo.getOriginalRotatedHeight(),
                _cropImage.getViewportWidth(), _cropImage.getViewportHeight());

        float viewPortToCanvasScale = (float)_cropImage.getViewportHeight() / photo.getProduct().getPhotoHeight();
        float photoToCanvasScale = photoToViewPortScale / viewPortToCanvasScale;

        RectF rotatedRect = new RectF(rect);

        // Rotating about the origin moves the rect into negative coordinates. A 90° turn maps (x,
        // y) to (−y, x), so adding the bitmap height brings x back into 0..height. For 270°,
        // adding the width fixes y.
        if (_currentRotation != 0) {
            Matrix m = new Matrix();
            m.setRotate(_currentRotation);

            // Shift the rotated rect back into positive bitmap coordinates
            float translateX = 0;
            float translateY = 0;

            switch (_currentRotation) {
                case 90:
                    translateX = _cropImage.getImageBitmap().getHeight();
                    break;
                case 180:
                    translateX = _cropImage.getImageBitmap().getWidth();
                    translateY = _cropImage.getImageBitmap().getHeight();
                    break;
                case 270:
                    translateY = _cropImage.getImageBitmap().getWidth();
                    break;
            }

            m.postTranslate(translateX, translateY);
            m.mapRect(rotatedRect);
        }

        float zoom;
        // Zoom is viewport pixels per crop pixel. For 90 and 270, the rect's width lies along the
        // viewport's height. For example, a viewport 800 wide and a rect 1600 wide give 0.5.
        if (_currentRotation == 0 || _currentRotation == 180) {
            zoom = ((float) _cropImage.getViewportWidth()) / rect.width();
        }
        else {
            zoom = ((float) _cropImage.getViewportHeight()) / rect.width();
        }

        // The negated corner is where the image origin sits relative to the crop. It is scaled to
        // viewport pixels and then divided into product units. For example, left 100 × zoom 0.5 /
        // 0.6 gives about −83.
        final float left = -rotatedRect.left * zoom / viewPortToCanvasScale;
        final float top = -rotatedRect.top * zoom / viewPortToCanvasScale;
        final float scale = photoToCanvasScale * zoom;

        // Collects every order photo that uses the same image file, including the photo itself.
        // With a single match the crop is saved directly; otherwise the user chooses how far to
        // apply it.
        final ArrayList<Photo> copies = new ArrayList<>();

        for (Photo p : application.getCurrentOrder().getPhotos()) {
            if (p.getImageFileName().equals(photo.getImageFileName())) {
                copies.add(p);
            }
        }

        if (copies.size() == 1) {
            // The stored rotation is the original rotation plus this screen's rotation, wrapped.
            // For example, 270 + 180 gives 90.
            saveChangesAndExit(copies, scale, (int)left, (int)top, (photo.getOriginalDegreesRotated() + _currentRotation) % 360);
        }
        else {
            final MessageWith2ActionsDialog dialog = new MessageWith2ActionsDialog(
                    this,
                    "Esta foto contiene copias. ¿Desea aplicar los cambios a esta foto o a todas las copias?",
                    "Solo esta foto",
                    "Todas las copias"
            );

            dialog.setAction1OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    ArrayList<Photo> photoOnly = new ArrayList<>();
                    photoOnly.add(photo);

                    // Only the photo being edited gets the new crop; its copies keep their own.
                    saveChangesAndExit(photoOnly, scale, (int)left, (int)top, (photo.getOriginalDegreesRotated() + _currentRotation) % 360);
                }
            });

            dialog.setAction2OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    saveChangesAndExit(copies, scale, (int)left, (int)top, (photo.getOriginalDegreesRotated() + _currentRotation) % 360);
                }
            });

            dialog.show();
        }
    }

    /**
     * Writes the same crop into each photo, renews its version signature and rebuilds its base and
     * thumbnail images. If an IOException occurs, it shows a message and returns without saving
     * the order or finishing. Photos handled before the failure keep their new crop info in
     * memory.
     */
    private void saveChangesAndExit(ArrayList<Photo> photos, float scale, int left, int top, int degreesRotated) {
        for (Photo p : photos) {
            p.getCropInfo().setScale(scale);
            p.getCropInfo().setLeft(left);
            p.getCropInfo().setTop(top);
            p.getCropInfo().setDegreesRotated(degreesRotated);
            // A new signature makes EditPhotoActivity's Glide load fetch the rebuilt base image
            // instead of the cached one for the same path.
            p.updateVersionSignature();

            try {
                PhotoUtils.createPhotoBaseImage(p, this);
                PhotoUtils.createPhotoThumbnailImage(p, this);
            } catch (IOException e) {
                this.getMessageDialog("Ha ocurrido un problema al guardar la imagen").show();
                return;
            }
        }

        // The order is saved only after every image was rebuilt.
        application.saveCurrentOrder();
        finish();
    }

    @OnClick(R.id.rotate_button)
    void onRotateClick(View view) {
        // Each press adds a quarter turn and wraps, so 270 goes back to 0.
        _currentRotation = (_currentRotation + 90) % 360;
        _cropImage.rotateImage(_currentRotation);
    }

    private void checkQuality(float scale) {
        // Compares pixel areas. Zooming by scale shows 1/scale² of the photo. With a minimum of
        // 1000 x 1500 = 1.5M, a 3000 x 2000 photo gives 1.5M at scale 2 (no warning) and 0.24M at
        // scale 5 (warning shown).
        float minQuality = _photo.getProduct().getMinPhotoWidth() * _photo.getProduct().getMinPhotoHeight();
        float photoQuality = (_photo.getWidth() * _photo.getHeight() / (scale * scale));

        // The warning appears only while the visible pixel area is below the product's minimum.
        if (photoQuality < minQuality) {
            _lowQualityWarning.setVisibility(View.VISIBLE);
        }
        else {
            _lowQualityWarning.setVisibility(View.GONE);
        }
    }
}
