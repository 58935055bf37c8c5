/*
 * Shows one photo full screen with pinch zoom and a copy counter bounded by 0 and maxCopies. The
 * image loads in two stages: a quick preview, then the full image. Each stage picks its source by
 * the photo's subtype, and zoom is attached only once the full image arrives. Copy changes stay in
 * this dialog until close() or the back key, which pass the photo and the count to the delegate.
 * The trash button sets the count to 0 and closes.
 */
package com.melrorel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.AccessToken;
import com.melrorel.lib.imageGallery.FacebookPhoto;
import com.melrorel.lib.imageGallery.InstagramPhoto;
import com.melrorel.lib.imageGallery.MediaStorePhoto;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.melrorel.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Extends Dialog directly instead of BaseDialog, so it uses the platform's fullscreen no-title
 * theme.
 */
public class PhotoZoomDialog extends Dialog {

  public interface PhotoZoomDelegate {
    void onCloseDialog(Photo photo, int selectedCopies);
  }

  /**
   * Stays null until the full-size bitmap arrives, which is why the dismiss listener checks for
   * null.
   */
  private PhotoViewAttacher _photoViewAttacher;
  private Photo _photo;
  /**
   * Working count, seeded from photo.getSelectedCopies(). The photo itself is not changed here,
   * and the delegate receives the count.
   */
  private int _selectedCopies;
  private int _maxCopies;
  private PhotoZoomDelegate _delegate;

  public PhotoZoomDialog(Context context, Photo photo, int maxCopies, PhotoZoomDelegate delegate) {
    super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    _photo = photo;
    _selectedCopies = photo.getSelectedCopies();
    _maxCopies = maxCopies;
    _delegate = delegate;
    // The attacher is cleaned up on every kind of dismissal, whether from close, back or trash.
    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (_photoViewAttacher != null) {
          _photoViewAttacher.cleanup();
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_photo_zoom);

    ImageView closeButton = (ImageView) findViewById(R.id.close_button);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PhotoZoomDialog.this.close();
      }
    });

    final ImageView photo = (ImageView) findViewById(R.id.photo);

    // Final stage: switches to CENTER_INSIDE, shows the full bitmap and attaches pinch zoom with a
    // maximum scale of 6x.
    final SimpleTarget<Bitmap> loadImageTarget = new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photo.setImageBitmap(resource);
        _photoViewAttacher = new PhotoViewAttacher(photo);
        _photoViewAttacher.setMaximumScale(6.0f);
      }
    };

    // Shows a quick preview first, then loads the full image
    SimpleTarget<Bitmap> temporaryTarget = new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        photo.setImageBitmap(resource);

        // The second request depends on the subtype. Media-store images decode as RGB_565, which
        // uses 2 bytes per pixel instead of 4. They also skip transforms and both caches. For any
        // other subtype, no full load happens, so the preview stays and zoom is never attached.
        if (_photo instanceof MediaStorePhoto) {
          Glide.with(getContext())
              .load(((MediaStorePhoto) _photo).getImageUri())
              .asBitmap()
              .format(DecodeFormat.PREFER_RGB_565)
              .dontTransform()
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .skipMemoryCache(true)
              .into(loadImageTarget);
        } else if (_photo instanceof FacebookPhoto) {
          Glide.with(getContext())
              .load(((FacebookPhoto) _photo).getImageSource())
              .asBitmap()
              .centerCrop()
              .placeholder(R.drawable.photo_placeholder)
              .into(loadImageTarget);
        } else if (_photo instanceof InstagramPhoto) {
          Glide.with(getContext())
              .load(((InstagramPhoto) _photo).getFullImageUrl())
              .asBitmap()
              .centerCrop()
              .placeholder(R.drawable.photo_placeholder)
              .into(loadImageTarget);
        }
      }
    };

    // FIT_CENTER applies to the preview only. The final target replaces it.
    photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
    if (_photo instanceof MediaStorePhoto) {
      Glide.with(getContext())
          .loadFromMediaStore(((MediaStorePhoto) _photo).getImageUri())
          .asBitmap()
          .into(temporaryTarget);
    } else if (_photo instanceof FacebookPhoto) {
      // The Facebook preview is fetched from the Graph API picture URL using the photo id and the
      // current access token. getToken is called directly on that token, so a logged-in session is
      // required.
      Glide.with(getContext())
          .load(String.format("https://graph.facebook.com/%s/picture?type=album&access_token=%s",
              _photo.getId(), AccessToken.getCurrentAccessToken().getToken()))
          .asBitmap()
          .centerCrop()
          .placeholder(R.drawable.photo_placeholder)
          .into(temporaryTarget);
    } else if (_photo instanceof InstagramPhoto) {
      Glide.with(getContext())
          .load(((InstagramPhoto) _photo).getThumbnailUrl())
          .asBitmap()
          .centerCrop()
          .placeholder(R.drawable.photo_placeholder)
          .into(temporaryTarget);
    }

    ImageView removeButton = (ImageView) findViewById(R.id.remove_button);
    removeButton.setOnClickListener(_onRemoveCopyClick);

    ImageView addButton = (ImageView) findViewById(R.id.add_button);
    addButton.setOnClickListener(_onAddCopyClick);

    ImageView trashButton = (ImageView) findViewById(R.id.trash_button);
    trashButton.setOnClickListener(_onTrashClick);

    TextView copiesMessage = (TextView) findViewById(R.id.copies_message);
    // HTML markup bolds a single word of the label.
    copiesMessage.setText(Html.fromHtml("Cantidad de <strong>copias</strong>:"));

    // Shows the starting count before any button is pressed.
    updatePhotoCounter();
  }

  @Override
  public void onBackPressed() {
    // For this cancelable dialog, super dismisses first, which also runs the attacher cleanup. The
    // delegate is then told the current count, the same as in close().
    super.onBackPressed();

    _delegate.onCloseDialog(_photo, _selectedCopies);
  }

  private void updatePhotoCounter() {
    TextView photoCount = (TextView) findViewById(R.id.photo_count);
    photoCount.setText(String.valueOf(_selectedCopies));
  }

  private View.OnClickListener _onAddCopyClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Equality is the upper bound. For example, with maxCopies 3 and a count of 3, a toast
      // appears and the count stays 3.
      if (_selectedCopies == _maxCopies) {
        Toast.makeText(getContext(), "Alcanzaste el límite de copias", Toast.LENGTH_SHORT).show();
      } else {
        _selectedCopies++;
        updatePhotoCounter();
      }
    }
  };

  private View.OnClickListener _onRemoveCopyClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Zero is the lower bound, so the count never goes negative.
      if (_selectedCopies == 0) {
        Toast.makeText(getContext(), "No quedan copias por eliminar", Toast.LENGTH_SHORT).show();
      } else {
        _selectedCopies--;
        updatePhotoCounter();
      }
    }
  };

  private View.OnClickListener _onTrashClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Zeroing before close() means the delegate receives 0 copies for this photo.
      _selectedCopies = 0;
      updatePhotoCounter();
      close();
    }
  };

  /**
   * Dismiss runs the attacher cleanup, and then the delegate gets the final count. Both the close
   * icon and the trash button go through here.
   */
  public void close() {
    dismiss();
    _delegate.onCloseDialog(_photo, _selectedCopies);
  }
}
