/*
 * Wires HelpActivity's views for ButterKnife: bind looks up the required FAQ list and assigns it
 * to the activity's field, then finds the Intercom button and sends its debounced clicks to
 * onIntercomButtonClick. The returned unbinder keeps that button so unbind can detach its listener
 * and clear the list field.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.faq_list, "field '_faqList'");
    target._faqList = (ListView) finder.castView(view, R.id.faq_list, "field '_faqList'");
    view = finder.findRequiredView(source, R.id.intercom_button, "method 'onIntercomButtonClick'");
    // Kept on the unbinder because the activity has no field for this button, and unbind needs it
    // to remove the listener.
    unbinder.intercomButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntercomButtonClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HelpActivity> implements Unbinder {
    private T target;
    View intercomButton;
    protected InnerUnbinder(T target) {
      this.target = target;
    }
    @Override
    public final void unbind() {
      // A null target marks an unbinder that has already run, so a second unbind fails instead of
      // touching released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._faqList = null;
      intercomButton.setOnClickListener(null);
    }
  }
}
