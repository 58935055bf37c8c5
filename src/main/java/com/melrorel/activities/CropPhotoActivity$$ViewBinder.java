/*
 * Binds the crop screen's views and button clicks onto a CropPhotoActivity. bind looks up each
 * required view in source, casts it into the matching target field, and gives the cancel, continue
 * and rotate buttons debouncing listeners that forward to the activity's handler methods. The
 * returned InnerUnbinder keeps the three button views so that unbind can clear the view fields and
 * detach those listeners. A second unbind call throws.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lyft.android.scissors.CropView;
import com.melrorel.melrorel.R;
import com.melrorel.views.PhotoFrameView;
import com.melrorel.views.PhotoTextView;

public class CropPhotoActivity$$ViewBinder<T extends CropPhotoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each button view can be stored in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.crop_image, "field '_cropImage'");
    target._cropImage = finder.castView(view, R.id.crop_image, "field '_cropImage'");
    view = finder.findRequiredView(source, R.id.photo_frame, "field '_photoFrame'");
    target._photoFrame = finder.castView(view, R.id.photo_frame, "field '_photoFrame'");
    view = finder.findRequiredView(source, R.id.photo_text, "field '_photoText'");
    target._photoText = finder.castView(view, R.id.photo_text, "field '_photoText'");
    view = finder.findRequiredView(source, R.id.low_quality_warning, "field '_lowQualityWarning'");
    target._lowQualityWarning = finder.castView(view, R.id.low_quality_warning, "field '_lowQualityWarning'");
    // The button views go only into the unbinder, not into target fields, because the activity
    // needs only their click handlers.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    unbinder.cancelButton = view;
    // DebouncingOnClickListener filters out repeated rapid clicks before calling doClick, so a
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.continue_button, "method 'onContinueClick'");
    unbinder.continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rotate_button, "method 'onRotateClick'");
    unbinder.rotateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the button views that bind found, so the bindings can be undone later
   * without looking the views up again.
   */
  protected static class InnerUnbinder<T extends CropPhotoActivity> implements Unbinder {
    private T target;

    View cancelButton;

    View continueButton;

    View rotateButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings that have already been undone, so a second call fails loudly
      // instead of clearing them again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._cropImage = null;
      target._photoFrame = null;
      target._photoText = null;
      target._lowQualityWarning = null;

      // The buttons' listeners are detached so they no longer hold a reference to the activity.
      cancelButton.setOnClickListener(null);
      continueButton.setOnClickListener(null);
      rotateButton.setOnClickListener(null);
    }
  }
}
