/*
 * Connects PhotobookEditActivity to its layout: bind looks up the curl view, page seek bar and
 * page indicator by id and stores them in the activity's fields. It then wires the sort and
 * continue buttons to the activity's click handlers through debouncing listeners. The returned
 * InnerUnbinder keeps both button views, so that unbind can later null the fields and detach the
 * listeners. Unbind may run only once per bind.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

import fi.harism.curl.CurlView;

public class PhotobookEditActivity$$ViewBinder<T extends PhotobookEditActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so each of
    // these ids must exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.curl, "field '_curlView'");
    target._curlView = finder.castView(view, R.id.curl, "field '_curlView'");
    view = finder.findRequiredView(source, R.id.page_seekbar, "field '_pageSeekbar'");
    target._pageSeekbar = finder.castView(view, R.id.page_seekbar, "field '_pageSeekbar'");
    view = finder.findRequiredView(source, R.id.page_indicator, "field '_pageIndicator'");
    target._pageIndicator = finder.castView(view, R.id.page_indicator, "field '_pageIndicator'");
    view = finder.findRequiredView(source, R.id.sort_photos_button, "method 'onSortPhotosButtonClick'");
    unbinder.sortPhotosButton = view;
    // DebouncingOnClickListener drops a click that follows another one too closely, so a quick
    // double tap does not trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSortPhotosButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.continue_button, "method 'onContinueButtonClick'");
    unbinder.continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContinueButtonClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PhotobookEditActivity> implements Unbinder {
    private T target;

    View sortPhotosButton;

    View continueButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // This guard makes a second unbind fail loudly instead of touching a target that was already
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._curlView = null;
      target._pageSeekbar = null;
      target._pageIndicator = null;

      sortPhotosButton.setOnClickListener(null);
      continueButton.setOnClickListener(null);
    }
  }
}
