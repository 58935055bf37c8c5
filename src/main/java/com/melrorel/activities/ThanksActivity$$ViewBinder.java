/*
 * Binds ThanksActivity's header image and order-id text to its fields, and routes taps on the
 * finish and my-orders buttons to onFinishClick and onMyOrdersClick. InnerUnbinder keeps both
 * button views so unbind can null the fields and detach the listeners. A second unbind throws
 * because target is cleared after the first.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class ThanksActivity$$ViewBinder<T extends ThanksActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.image, "field '_thanksHeader'");
    target._thanksHeader = finder.castView(view, R.id.image, "field '_thanksHeader'");
    // R.id.id must resolve to a TextView, or castView fails while binding.
    view = finder.findRequiredView(source, R.id.id, "field '_id'");
    target._id = finder.castView(view, R.id.id, "field '_id'");
    view = finder.findRequiredView(source, R.id.finish_button, "method 'onFinishClick'");
    unbinder.finishButton = view;
    // Debounced like the other button: a tap that arrives before the previous one is processed is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFinishClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_orders_button, "method 'onMyOrdersClick'");
    unbinder.myOrdersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMyOrdersClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ThanksActivity> implements Unbinder {
    private T target;

    View finishButton;

    View myOrdersButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._thanksHeader = null;
      target._id = null;

      // The fields are nulled and the listeners removed so the button views no longer point back
      // to the activity.
      finishButton.setOnClickListener(null);
      myOrdersButton.setOnClickListener(null);
    }
  }
}
