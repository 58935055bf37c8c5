/*
 * Binds an InstagramFragment to its layout: bind looks up the login container, loading image and
 * photo grid in the given source, stores them in the fragment's fields, and routes clicks on the
 * connect button to onInstagramConnectButtonClick. The returned unbinder keeps both the button and
 * the fragment, and its unbind may run only once; it removes the click listener and clears the
 * three fields.
 */
package com.melrorel.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class InstagramFragment$$ViewBinder<T extends com.melrorel.fragments.InstagramFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.login_container, "field '_loginContainer'");
    target._loginContainer = view;
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.photo_list, "field '_photoList'");
    target._photoList = finder.castView(view, R.id.photo_list, "field '_photoList'");
    // The fragment has no field for this button, so the unbinder keeps it; otherwise unbind could
    // not remove its listener.
    view = finder.findRequiredView(source, R.id.instagram_connect_button, "method 'onInstagramConnectButtonClick'");
    unbinder.connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramConnectButtonClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.melrorel.fragments.InstagramFragment> implements Unbinder {
    View connectButtonView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first unbind makes any second call fail here instead of touching
      // a released fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._loginContainer = null;
      target._loading = null;
      target._photoList = null;

      connectButtonView.setOnClickListener(null);
      connectButtonView = null;
    }
  }
}
