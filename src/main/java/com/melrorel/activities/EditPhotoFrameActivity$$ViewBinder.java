/*
 * Binds the frame-editing screen's views into EditPhotoFrameActivity's fields and wires its cancel
 * and continue buttons, returning an unbinder that undoes both. bind looks up each view by id with
 * ButterKnife's Finder, casts it into the matching target field, and keeps the two button views on
 * the unbinder so their click listeners can be detached later. unbind may run only once: it nulls
 * its target reference, so a second call throws IllegalStateException.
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
import com.melrorel.views.ColorSelector;
import com.melrorel.views.PhotoFrameView;
import com.melrorel.views.PhotoTextView;

public class EditPhotoFrameActivity$$ViewBinder<T extends EditPhotoFrameActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field in Finder's error when the required view is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.frame_list, "field '_frameList'");
    target._frameList = finder.castView(view, R.id.frame_list, "field '_frameList'");
    view = finder.findRequiredView(source, R.id.base_image, "field '_baseImage'");
    target._baseImage = finder.castView(view, R.id.base_image, "field '_baseImage'");
    view = finder.findRequiredView(source, R.id.photo_frame, "field '_photoFrame'");
    target._photoFrame = finder.castView(view, R.id.photo_frame, "field '_photoFrame'");
    view = finder.findRequiredView(source, R.id.photo_text, "field '_photoText'");
    target._photoText = finder.castView(view, R.id.photo_text, "field '_photoText'");
    view = finder.findRequiredView(source, R.id.color_selector, "field '_colorSelector'");
    target._colorSelector = finder.castView(view, R.id.color_selector, "field '_colorSelector'");
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    unbinder.cancelButton = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs onCancelClick once.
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
    return unbinder;
  }

  /**
   * Protected so a subclass can supply its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EditPhotoFrameActivity> implements Unbinder {
    private T target;

    /**
     * The activity has no fields for the buttons, so the unbinder keeps these views to remove
     * their listeners in unbind.
     */
    View cancelButton;

    View continueButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so this turns a repeated call into an
      // explicit error.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._frameList = null;
      target._baseImage = null;
      target._photoFrame = null;
      target._photoText = null;
      target._colorSelector = null;
      // Removing the listeners drops the anonymous handlers, which hold a reference to the target
      // activity.
      cancelButton.setOnClickListener(null);
      continueButton.setOnClickListener(null);
    }
  }
}
