/*
 * Attaches a PhotopackEditActivity's message, submessage and photo grid views to its fields, and
 * routes continue-button clicks to onContinueButtonClick. bind looks up each required view by id,
 * casts it to the field's type and stores it on the target. It returns an InnerUnbinder that keeps
 * the continue button so the click listener can be removed later. createUnbinder lets a subclass
 * supply its own unbinder.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class PhotopackEditActivity$$ViewBinder<T extends PhotopackEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field or method in the message reported when the lookup or
    // cast fails.
    view = finder.findRequiredView(source, R.id.message, "field '_selectedPhotosMessage'");
    target._selectedPhotosMessage = (TextView) finder.castView(view, R.id.message, "field '_selectedPhotosMessage'");
    view = finder.findRequiredView(source, R.id.submessage, "field '_selectedPhotosSubmessage'");
    target._selectedPhotosSubmessage = (TextView) finder.castView(view, R.id.submessage, "field '_selectedPhotosSubmessage'");
    view = finder.findRequiredView(source, R.id.photo_list, "field '_photoList'");
    target._photoList = (GridView) finder.castView(view, R.id.photo_list, "field '_photoList'");
    view = finder.findRequiredView(source, R.id.continue_button, "method 'onContinueButtonClick'");
    unbinder.continueButton = view;
    // The debouncing listener drops rapid repeat clicks before passing the click to the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueButtonClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotopackEditActivity> implements Unbinder {
    private T target;

    View continueButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._selectedPhotosMessage = null;
      target._selectedPhotosSubmessage = null;
      target._photoList = null;

      // The button is held here rather than on the activity, and clearing its listener drops the
      // anonymous listener's reference to the target.
      continueButton.setOnClickListener(null);
    }
  }
}
