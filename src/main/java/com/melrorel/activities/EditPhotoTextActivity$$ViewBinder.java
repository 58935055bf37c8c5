/*
 * Binds the views of an EditPhotoTextActivity layout to the activity's fields and click methods,
 * and returns an Unbinder that undoes the binding. bind looks up each view by id and casts it into
 * the matching field. For buttons it also attaches a listener that forwards clicks to the
 * activity, and stores the view on the InnerUnbinder. That unbinder later detaches the listeners
 * and nulls the fields. bind must run before unbind, and unbind may run only once per bind.
 */
package com.melrorel.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class EditPhotoTextActivity$$ViewBinder<T extends EditPhotoTextActivity> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes binding fail at
   * once. The quoted string names the field or method that needed the view and only describes that
   * failure.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.base_image, "field '_baseImage'");
    target._baseImage = finder.castView(view, R.id.base_image, "field '_baseImage'");
    view = finder.findRequiredView(source, R.id.photo_frame, "field '_photoFrame'");
    target._photoFrame = finder.castView(view, R.id.photo_frame, "field '_photoFrame'");
    view = finder.findRequiredView(source, R.id.text_canvas, "field '_textCanvas'");
    target._textCanvas = finder.castView(view, R.id.text_canvas, "field '_textCanvas'");
    view = finder.findRequiredView(source, R.id.size_selector, "field '_sizeSelector'");
    target._sizeSelector = finder.castView(view, R.id.size_selector, "field '_sizeSelector'");
    // This view backs both a field and a click method, so the unbinder also keeps it as a plain
    // View; unbind can then remove the listener without relying on the target field, which it
    // nulls.
    view = finder.findRequiredView(source, R.id.size_button, "field '_sizeButton' and method 'onSizeClick'");
    target._sizeButton = finder.castView(view, R.id.size_button, "field '_sizeButton'");
    unbinder.sizeButtonView = view;
    // The debouncing listener drops further clicks until the main thread has handled the first
    // one, so a quick double tap does not run onSizeClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSizeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.size_seekbar, "field '_sizeSeekbar'");
    target._sizeSeekbar = finder.castView(view, R.id.size_seekbar, "field '_sizeSeekbar'");
    view = finder.findRequiredView(source, R.id.size_indicator, "field '_sizeIndicator'");
    target._sizeIndicator = finder.castView(view, R.id.size_indicator, "field '_sizeIndicator'");
    view = finder.findRequiredView(source, R.id.color_selector, "field '_colorSelector'");
    target._colorSelector = finder.castView(view, R.id.color_selector, "field '_colorSelector'");
    view = finder.findRequiredView(source, R.id.color_button, "field '_colorButton' and method 'onColorClick'");
    target._colorButton = finder.castView(view, R.id.color_button, "field '_colorButton'");
    unbinder.colorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onColorClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.font_selector, "field '_fontSelector'");
    target._fontSelector = finder.castView(view, R.id.font_selector, "field '_fontSelector'");
    view = finder.findRequiredView(source, R.id.font_button, "field '_fontButton' and method 'onFontClick'");
    target._fontButton = finder.castView(view, R.id.font_button, "field '_fontButton'");
    unbinder.fontButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFontClick(p0);
      }
    });
    // Cancel, continue, add-text and the two size step buttons have no activity field, so the
    // unbinder's reference is the only one kept, and it exists so the listener can be removed.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    unbinder.cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.continue_button, "method 'onContinueClick'");
    unbinder.continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_text_button, "method 'onAddTextClick'");
    unbinder.addTextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddTextClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.size_increment_button, "method 'onSizeIncrementClick'");
    unbinder.sizeIncrementButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSizeIncrementClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.size_decrement_button, "method 'onSizeDecrementClick'");
    unbinder.sizeDecrementButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSizeDecrementClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass with extra steps in
   * unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EditPhotoTextActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled after the first unbind, so it also acts as the flag that
     * rejects a second call.
     */
    private T target;

    View sizeButtonView;
    View colorButtonView;
    View fontButtonView;
    View cancelButtonView;
    View continueButtonView;
    View addTextButtonView;
    View sizeIncrementButtonView;
    View sizeDecrementButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so that subclasses cannot skip the once-only check or the nulling of target; the
     * clearing itself goes through the overridable unbind(T).
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Relies on bind having set every stored view, because each listener is removed without a null
     * check. Removing the listeners drops the anonymous classes that capture target, and nulling
     * the fields releases the views from the activity.
     */
    protected void unbind(T target) {
      target._baseImage = null;
      target._photoFrame = null;
      target._textCanvas = null;
      target._sizeSelector = null;
      sizeButtonView.setOnClickListener(null);
      target._sizeButton = null;
      target._sizeSeekbar = null;
      target._sizeIndicator = null;
      target._colorSelector = null;
      colorButtonView.setOnClickListener(null);
      target._colorButton = null;
      target._fontSelector = null;
      fontButtonView.setOnClickListener(null);
      target._fontButton = null;
      cancelButtonView.setOnClickListener(null);
      continueButtonView.setOnClickListener(null);
      addTextButtonView.setOnClickListener(null);
      sizeIncrementButtonView.setOnClickListener(null);
      sizeDecrementButtonView.setOnClickListener(null);
    }
  }
}
