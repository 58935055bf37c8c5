/*
 * Binds the photo editing screen's views and button clicks onto an EditPhotoActivity. bind looks
 * up each required view in source and casts it into the matching target field: the photo list,
 * base image, frame and text. The crop, edit-frame, edit-text and continue buttons get debouncing
 * listeners that call the activity's handler methods. The returned InnerUnbinder keeps those four
 * button views so that unbind can clear the fields and detach the listeners. Calling unbind a
 * second time throws IllegalStateException.
 */
package com.melrorel.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;
import com.melrorel.views.PhotoFrameView;
import com.melrorel.views.PhotoTextView;

public class EditPhotoActivity$$ViewBinder<T extends EditPhotoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder exists before any lookup so that each button view can be stored in it as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the view is absent from source, so a
    // layout without one of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.photo_list, "field '_photoList'");
    target._photoList = finder.castView(view, R.id.photo_list, "field '_photoList'");
    view = finder.findRequiredView(source, R.id.base_image, "field '_baseImage'");
    target._baseImage = finder.castView(view, R.id.base_image, "field '_baseImage'");
    view = finder.findRequiredView(source, R.id.photo_frame, "field '_photoFrame'");
    target._photoFrame = finder.castView(view, R.id.photo_frame, "field '_photoFrame'");
    view = finder.findRequiredView(source, R.id.photo_text, "field '_photoText'");
    target._photoText = finder.castView(view, R.id.photo_text, "field '_photoText'");
    // Buttons are kept only in the unbinder, because the activity uses them just for click
    // handling.
    view = finder.findRequiredView(source, R.id.crop_button, "method 'onCropClick'");
    unbinder.cropButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCropClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_frame_button, "method 'onEditFrameClick'");
    unbinder.editFrameButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditFrameClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_text_button, "method 'onEditTextClick'");
    unbinder.editTextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditTextClick(p0);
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
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the target and the four button views so the bindings can be undone without finding the
   * views again.
   */
  protected static class InnerUnbinder<T extends EditPhotoActivity> implements Unbinder {
    private T target;

    View cropButton;

    View editFrameButton;

    View editTextButton;

    View continueButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeated call fails instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._photoList = null;
      target._baseImage = null;
      target._photoFrame = null;
      target._photoText = null;

      // Detaching the listeners stops the buttons from keeping references to the activity.
      cropButton.setOnClickListener(null);
      editFrameButton.setOnClickListener(null);
      editTextButton.setOnClickListener(null);
      continueButton.setOnClickListener(null);
    }
  }
}
