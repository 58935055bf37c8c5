/*
 * Connects PhotobookSortActivity to its layout: bind stores the recycler view found by id in the
 * activity's field. It wires the cancel and continue buttons to onCancelClick and onContinueClick
 * through debouncing click listeners. The returned InnerUnbinder keeps both button views, so that
 * unbind can null the field and remove the listeners. A second unbind throws.
 */
package com.melrorel.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class PhotobookSortActivity$$ViewBinder<T extends PhotobookSortActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView fail with a message naming the field or method it was
    // meant for.
    view = finder.findRequiredView(source, R.id.recycler_view, "field '_recyclerView'");
    target._recyclerView = finder.castView(view, R.id.recycler_view, "field '_recyclerView'");
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    unbinder.cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.continue_button, "method 'onContinueClick'");
    unbinder.continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PhotobookSortActivity> implements Unbinder {
    private T target;

    View cancelButton;

    View continueButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._recyclerView = null;

      // Removing the listeners drops their references to the activity, which each anonymous
      // listener holds as target.
      cancelButton.setOnClickListener(null);
      continueButton.setOnClickListener(null);
    }
  }
}
