/*
 * Binds MyOrdersActivity's order list, swipe-refresh layout, loading image and no-results label by
 * id from the inflated layout, and clears them again through the returned unbinder. There are no
 * click handlers, so the unbinder holds only the target.
 */
package com.melrorel.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class MyOrdersActivity$$ViewBinder<T extends MyOrdersActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // castView checks the found view against the field's type, so an id that points at a different
    // widget type fails here instead of at first use.
    view = finder.findRequiredView(source, R.id.order_list, "field '_orderList'");
    target._orderList = finder.castView(view, R.id.order_list, "field '_orderList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field '_swipeRefreshLayout'");
    target._swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field '_swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.no_results, "field '_noResults'");
    target._noResults = finder.castView(view, R.id.no_results, "field '_noResults'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyOrdersActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind may run once; target is nulled afterwards, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._orderList = null;
      target._swipeRefreshLayout = null;
      target._loading = null;
      target._noResults = null;
    }
  }
}
