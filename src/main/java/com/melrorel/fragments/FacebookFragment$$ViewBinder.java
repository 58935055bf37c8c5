/*
 * Connects a FacebookFragment's fields and click handlers to the views in its layout, and returns
 * an object that later undoes this. bind looks up each required view by id, casts it where the
 * field needs a specific widget type, and stores it on the target. Two clickable views get
 * listeners that call back into the target. The returned InnerUnbinder keeps the target and those
 * two views, so unbind can clear the fields and remove the listeners.
 */
package com.melrorel.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

@SuppressWarnings("ALL")
public class FacebookFragment$$ViewBinder<T extends FacebookFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so the two clickable views can be stored on it as they are found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.login_container, "field '_loginContainer'");
    target._loginContainer = (View) view;
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    // The description string lets a missing or wrongly typed view be reported by field name.
    target._loading = (ImageView) finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.album_navigator, "field '_albumNavigator'");
    target._albumNavigator = (View) view;
    view = finder.findRequiredView(source, R.id.album_name, "field '_albumName'");
    target._albumName = (TextView) finder.castView(view, R.id.album_name, "field '_albumName'");
    view = finder.findRequiredView(source, R.id.album_list, "field '_albumList'");
    target._albumList = (GridView) finder.castView(view, R.id.album_list, "field '_albumList'");
    view = finder.findRequiredView(source, R.id.photo_list, "field '_photoList'");
    target._photoList = (GridView) finder.castView(view, R.id.photo_list, "field '_photoList'");
    view = finder.findRequiredView(source, R.id.facebook_connect_button, "method 'onFacebookConnectButtonClick'");
    unbinder.facebookConnectButtonView = view;
    // A DebouncingOnClickListener ignores a click that comes too soon after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookConnectButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.back_to_albums, "method 'onBackToAlbumsClick'");
    unbinder.backToAlbumsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToAlbumsClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FacebookFragment> implements Unbinder {
    private T target;

    View facebookConnectButtonView;

    View backToAlbumsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here instead of working on a target that was already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Setting target to null marks the bindings as released, which the check above relies on.
      target = null;
    }

    protected void unbind(T target) {
      target._loginContainer = null;
      target._loading = null;
      target._albumNavigator = null;
      target._albumName = null;
      target._albumList = null;
      target._photoList = null;

      // The listeners are removed before the view references are dropped, so the views stop
      // calling into the fragment.
      facebookConnectButtonView.setOnClickListener(null);
      backToAlbumsView.setOnClickListener(null);
      facebookConnectButtonView = null;
      backToAlbumsView = null;
    }
  }
}
