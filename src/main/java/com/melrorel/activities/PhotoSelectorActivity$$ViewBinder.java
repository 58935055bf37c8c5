/*
 * Binds the views of PhotoSelectorActivity's layout to its fields through ButterKnife. bind looks
 * up each view by resource id and casts it to the field's type where that type is narrower than
 * View. It also wires the tooltip button's click to the activity. The returned InnerUnbinder keeps
 * the target and that button, so that a later unbind can null every bound field and remove the
 * click listener. unbind may only be called once.
 */
package com.melrorel.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class PhotoSelectorActivity$$ViewBinder<T extends PhotoSelectorActivity> implements ViewBinder<T> {
  /**
   * findRequiredView uses the description string to report a missing id, so the layout must
   * contain all thirteen field views plus the tooltip button.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field '_viewPager'");
    target._viewPager = finder.castView(view, R.id.view_pager, "field '_viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field '_tabLayout'");
    target._tabLayout = finder.castView(view, R.id.tabs, "field '_tabLayout'");
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.processing_photos_text, "field '_processingPhotosText'");
    target._processingPhotosText = finder.castView(view, R.id.processing_photos_text, "field '_processingPhotosText'");
    view = finder.findRequiredView(source, R.id.selector_container, "field '_selectorContainer'");
    target._selectorContainer = finder.castView(view, R.id.selector_container, "field '_selectorContainer'");
    view = finder.findRequiredView(source, R.id.selected_photos_title_add, "field '_selectedPhotosTitleAdd'");
    // _selectedPhotosTitleAdd is declared as a plain View, so the found view is assigned without
    // castView; the same holds for the continue title and the tooltip.
    target._selectedPhotosTitleAdd = view;
    view = finder.findRequiredView(source, R.id.selected_photos_title_continue, "field '_selectedPhotosTitleContinue'");
    target._selectedPhotosTitleContinue = view;
    view = finder.findRequiredView(source, R.id.selected_photos_content, "field '_selectedPhotosContent'");
    target._selectedPhotosContent = finder.castView(view, R.id.selected_photos_content, "field '_selectedPhotosContent'");
    view = finder.findRequiredView(source, R.id.selected_photos_container, "field '_selectedPhotosContainer'");
    target._selectedPhotosContainer = finder.castView(view, R.id.selected_photos_container, "field '_selectedPhotosContainer'");
    view = finder.findRequiredView(source, R.id.selected_photos_collapse_icon, "field '_selectedPhotosCollapseIcon'");
    target._selectedPhotosCollapseIcon = finder.castView(view, R.id.selected_photos_collapse_icon, "field '_selectedPhotosCollapseIcon'");
    view = finder.findRequiredView(source, R.id.selected_photos_expand_icon, "field '_selectedPhotosExpandIcon'");
    target._selectedPhotosExpandIcon = finder.castView(view, R.id.selected_photos_expand_icon, "field '_selectedPhotosExpandIcon'");
    view = finder.findRequiredView(source, R.id.selected_photos_title_text, "field '_selectedPhotosTitleText'");
    target._selectedPhotosTitleText = finder.castView(view, R.id.selected_photos_title_text, "field '_selectedPhotosTitleText'");
    view = finder.findRequiredView(source, R.id.first_selection_tooltip, "field '_firstSelectionTooltip'");
    target._firstSelectionTooltip = view;
    view = finder.findRequiredView(source, R.id.first_selection_tooltip_button, "method 'onFirstSelectionTooltipButtonClick'");
    // The button is kept on the unbinder because the activity has no field for it, and unbind
    // needs it to clear the listener.
    unbinder.firstSelectionTooltipButton = view;
    // ButterKnife's debouncing listener ignores rapid repeated taps, so the handler is not run
    // twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFirstSelectionTooltipButtonClick();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that also clears their own extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoSelectorActivity> implements Unbinder {
    /**
     * Set to null after unbind, so it also serves as the already-unbound flag.
     */
    private T target;

    View firstSelectionTooltipButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws instead of touching the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._viewPager = null;
      target._tabLayout = null;
      target._loading = null;
      target._processingPhotosText = null;
      target._selectorContainer = null;
      target._selectedPhotosTitleAdd = null;
      target._selectedPhotosTitleContinue = null;
      target._selectedPhotosContent = null;
      target._selectedPhotosContainer = null;
      target._selectedPhotosCollapseIcon = null;
      target._selectedPhotosExpandIcon = null;
      target._selectedPhotosTitleText = null;
      target._firstSelectionTooltip = null;

      // Removing the listener drops the anonymous listener's reference to the activity.
      firstSelectionTooltipButton.setOnClickListener(null);
    }
  }
}
