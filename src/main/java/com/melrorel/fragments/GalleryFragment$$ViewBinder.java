/*
 * Binds the gallery fragment's views and click handlers to its layout and returns an object that
 * later undoes the binding. bind looks up each required view by id, casts the typed ones, sets the
 * fragment's fields, and keeps the two clickable views on the unbinder so their listeners can be
 * detached later. unbind may run only once, because it clears its target reference after the first
 * call.
 */
package com.melrorel.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class GalleryFragment$$ViewBinder<T extends GalleryFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target._albumNavigator = finder.findRequiredView(source, R.id.album_navigator, "field '_albumNavigator'");
    target._albumName = finder.castView(finder.findRequiredView(source, R.id.album_name, "field '_albumName'"), R.id.album_name, "field '_albumName'");
    target._albumList = finder.castView(finder.findRequiredView(source, R.id.album_list, "field '_albumList'"), R.id.album_list, "field '_albumList'");
    target._photoList = finder.castView(finder.findRequiredView(source, R.id.photo_list, "field '_photoList'"), R.id.photo_list, "field '_photoList'");
    target._longPressTooltip = finder.findRequiredView(source, R.id.long_press_tooltip, "field '_longPressTooltip'");
    // The clickable views are stored on the unbinder, not the fragment, so that unbind can reach
    // them to remove their listeners.
    unbinder.backToAlbumsView = finder.findRequiredView(source, R.id.back_to_albums, "method 'onBackToAlbumsClick'");
    unbinder.backToAlbumsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Each click is forwarded to the fragment's package-private handler, which is why the
        // target type must be GalleryFragment or a subclass.
        target.onBackToAlbumsClick();
      }
    });
    unbinder.longPressTooltipButtonView = finder.findRequiredView(source, R.id.long_press_tooltip_button, "method 'onLongPressTooltipButtonClick'");
    unbinder.longPressTooltipButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLongPressTooltipButtonClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder type that also clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GalleryFragment> implements Unbinder {
    private T target;

    View backToAlbumsView;

    View longPressTooltipButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the bound flag, so a second unbind finds null and throws instead of
      // clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._albumNavigator = null;
      target._albumName = null;
      target._albumList = null;
      target._photoList = null;
      target._longPressTooltip = null;

      // Listeners are removed before the view references are dropped, so the views no longer hold
      // click callbacks that reach the fragment.
      backToAlbumsView.setOnClickListener(null);
      longPressTooltipButtonView.setOnClickListener(null);
      backToAlbumsView = null;
      longPressTooltipButtonView = null;
    }
  }
}
