/*
 * Connects HomeActivity's views and click handlers through ButterKnife. bind looks up each
 * required view in source by resource id, casts it, stores it in the target's fields and attaches
 * debouncing click listeners that forward to the target's handler methods. Views that only carry a
 * listener are kept in the returned InnerUnbinder, which later clears the target's fields and
 * removes those listeners. bind must run before unbind, and unbind may run only once: a second
 * call throws because the target reference has already been cleared.
 */
package com.melrorel.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each required lookup passes a description naming the field or method, so a layout without
    // that id fails at binding time with a message that points at the member, rather than leaving
    // a null field; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.drawer, "field '_drawer'");
    target._drawer = finder.castView(view, R.id.drawer, "field '_drawer'");
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = finder.castView(view, R.id.loading, "field '_loading'");
    // _pendingOrder is both a field and a click target, so the same view is stored on the target
    // and on the unbinder; unbind uses the unbinder's copy to remove the listener.
    view = finder.findRequiredView(source, R.id.pending_order, "field '_pendingOrder' and method 'onPendingOrderClick'");
    target._pendingOrder = view;
    unbinder.pendingOrderView = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPendingOrderClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pending_order_product_name, "field '_pendingOrderProductName'");
    target._pendingOrderProductName = finder.castView(view, R.id.pending_order_product_name, "field '_pendingOrderProductName'");
    view = finder.findRequiredView(source, R.id.products_list_view, "field '_productsListView'");
    target._productsListView = finder.castView(view, R.id.products_list_view, "field '_productsListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field '_swipeRefreshLayout'");
    target._swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field '_swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.menu_item_list_view, "field '_menuItemListView'");
    target._menuItemListView = finder.castView(view, R.id.menu_item_list_view, "field '_menuItemListView'");
    // The menu buttons have no field on the target, so the unbinder's reference is the only handle
    // kept for removing their listeners later.
    view = finder.findRequiredView(source, R.id.menu_close_button, "method 'onMenuCloseButtonClick'");
    unbinder.menuCloseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuCloseButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_facebook_button, "method 'onMenuFacebookButtonClick'");
    unbinder.menuFacebookButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuFacebookButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_instagram_button, "method 'onMenuInstagramButtonClick'");
    unbinder.menuInstagramButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuInstagramButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_twitter_button, "method 'onMenuTwitterButtonClick'");
    unbinder.menuTwitterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuTwitterButtonClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * bind calls this first so that each listener view can be recorded on the unbinder while it is
   * bound; a subclass can override it to return an InnerUnbinder subclass that clears more
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomeActivity> implements Unbinder {
    private T target;

    View pendingOrderView;
    View menuCloseButtonView;
    View menuFacebookButtonView;
    View menuInstagramButtonView;
    View menuTwitterButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: null means unbind has already run, so a repeat call is
      // rejected instead of touching views twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Follows the same order as bind: views that only carry a listener lose the listener, and
     * bound fields are set to null so the activity no longer refers to the released views.
     */
    protected void unbind(T target) {
      target._drawer = null;
      target._loading = null;
      pendingOrderView.setOnClickListener(null);
      target._pendingOrder = null;
      target._pendingOrderProductName = null;
      target._productsListView = null;
      target._swipeRefreshLayout = null;
      target._menuItemListView = null;
      menuCloseButtonView.setOnClickListener(null);
      menuFacebookButtonView.setOnClickListener(null);
      menuInstagramButtonView.setOnClickListener(null);
      menuTwitterButtonView.setOnClickListener(null);
    }
  }
}
