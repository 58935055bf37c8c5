/*
 * Lets the user pick photos for the current order from three tabbed sources and set how many
 * copies each gets, up to the product's photo count. The fragments and the zoom dialog report
 * changes through updatePhotoCopies. That method keeps _selectedPhotos (keyed by photo id), the
 * horizontal strip adapter, the copy total and the bottom panel title in step. Once the count is
 * met, the continue title starts PrepareSelectedPhotosAsync. That task hands the selection to
 * PrepareSelectedPhotosService together with progress and error callbacks, which post their work
 * to the UI thread. On success the order is saved and the photopack or photobook editor opens,
 * depending on the product type.
 */
package com.melrorel.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.melrorel.adapters.PhotoSelectorSelectedPhotoAdapter;
import com.melrorel.dialogs.PhotoZoomDialog;
import com.melrorel.fragments.BaseFragment;
import com.melrorel.fragments.FacebookFragment;
import com.melrorel.fragments.GalleryFragment;
import com.melrorel.fragments.InstagramFragment;
import com.melrorel.lib.Navigator;
import com.melrorel.lib.Preferences;
import com.melrorel.lib.PrepareSelectedPhotosService;
import com.melrorel.lib.RecyclerViewClickListener;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.model.Order;
import com.melrorel.melrorel.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoSelectorActivity extends BaseActivity {

    /**
     * Pages live in two parallel lists, so a fragment and its title share an index; setupViewPager
     * adds all three pages before the adapter is attached.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> _fragmentList = new ArrayList<>();
        private final List<String> _fragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return _fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return _fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            _fragmentList.add(fragment);
            _fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _fragmentTitleList.get(position);
        }
    }

    /**
     * Runs the preparation off the UI thread. The result is true unless prepare throws
     * IOException, while per-photo progress and errors arrive through the two Runnable callbacks
     * instead.
     */
    class PrepareSelectedPhotosAsync extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            PrepareSelectedPhotosService prepareSelectedPhotosService = new PrepareSelectedPhotosService(PhotoSelectorActivity.this);
            boolean error = false;
            try {
                prepareSelectedPhotosService.prepare(_selectedPhotos.values(), _currentOrder, _onPhotoPreparedCallback, _onPhotoPreparedErrorCallback);
            } catch (IOException e) {
                error = true;
            }
            return !error;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The activity may have finished by the time the work ends, so views are only touched
            // while it is alive.
            if (!activityIsFinishedOrDestroyed()) {
                _loading.setVisibility(View.GONE);
                // On failure the selector is shown again, so the user can retry from the continue
                // title.
                if (!result) {
                    _processingPhotosText.setVisibility(View.GONE);
                    _selectorContainer.setVisibility(View.VISIBLE);
                    Toast.makeText(PhotoSelectorActivity.this, "Ha ocurrido un error al procesar las imágenes. Revise el espacio en disco.", Toast.LENGTH_SHORT).show();
                } else {
                    application.saveCurrentOrder();
                    // The product's type string picks the editor screen; the order has already
                    // been saved by the line above before navigating.
                    if (_currentOrder.getProduct().getType().equals("photopack_13x18") || _currentOrder.getProduct().getType().equals("photopack_15x21")) {
                        Navigator.navigateToPhotopackEdit(PhotoSelectorActivity.this);
                    } else if (_currentOrder.getProduct().getType().equals("photobook")) {
                        Navigator.navigateToPhotobookEdit(PhotoSelectorActivity.this);
                    } else {
                        Toast.makeText(PhotoSelectorActivity.this, "El producto es inválido.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @BindView(R.id.view_pager)
    ViewPager _viewPager;

    @BindView(R.id.tabs)
    TabLayout _tabLayout;

    @BindView(R.id.loading)
    ImageView _loading;

    @BindView(R.id.processing_photos_text)
    TextView _processingPhotosText;

    @BindView(R.id.selector_container)
    ViewGroup _selectorContainer;

    @BindView(R.id.selected_photos_title_add)
    View _selectedPhotosTitleAdd;

    @BindView(R.id.selected_photos_title_continue)
    View _selectedPhotosTitleContinue;

    @BindView(R.id.selected_photos_content)
    RecyclerView _selectedPhotosContent;

    @BindView(R.id.selected_photos_container)
    LinearLayout _selectedPhotosContainer;

    @BindView(R.id.selected_photos_collapse_icon)
    ImageView _selectedPhotosCollapseIcon;

    @BindView(R.id.selected_photos_expand_icon)
    ImageView _selectedPhotosExpandIcon;

    @BindView(R.id.selected_photos_title_text)
    TextView _selectedPhotosTitleText;

    @BindView(R.id.first_selection_tooltip)
    View _firstSelectionTooltip;

    private Order _currentOrder;
    /**
     * Selected photos keyed by Photo.getId(); updatePhotoCopies removes an entry when its copies
     * are set to 0.
     */
    private HashMap<String, Photo> _selectedPhotos;
    private PhotoSelectorSelectedPhotoAdapter _selectedPhotoAdapter;
    private PrepareSelectedPhotosAsync _preparePhotosAsyncTask;
    private PhotoZoomDialog _photoZoomDialog;
    /**
     * Sum of copies over all selected photos, recomputed after each change and compared with the
     * product's photo count to cap new copies.
     */
    private int _selectedPhotosCountWithCopies = 0;
    /**
     * True while the panel is slid down. It only flips when the open or close animation ends, so a
     * tap during an animation still sees the old state.
     */
    private boolean _selectedPhotosCollapsed = true;
    /**
     * Photos the service has reported as prepared in the current run; reset whenever continue is
     * tapped.
     */
    private int _processedPhotosCount = 0;
    /**
     * Makes sure only the first error callback of a run shows the toast and cancels the task.
     */
    private boolean _photoPreparedErrorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_selector);
        initializeToolbar(R.string.photo_selector_title);

        // Binding must come after setContentView and before any bound field is used below.
        ButterKnife.bind(this);

        _currentOrder = application.getCurrentOrder();
        _selectedPhotos = new HashMap<>();

        setupViewPager(_viewPager);
        _tabLayout.setupWithViewPager(_viewPager);

        // Tabs 0 to 2 exist only after setupWithViewPager has copied the three adapter pages, so
        // the custom views are set after that call.
        _tabLayout.getTabAt(0).setCustomView(getTabView(R.string.photo_selector_gallery_tab, R.drawable.gallery_tab_icon));
        _tabLayout.getTabAt(1).setCustomView(getTabView(R.string.photo_selector_instagram_tab, R.drawable.instagram_tab_icon));
        _tabLayout.getTabAt(2).setCustomView(getTabView(R.string.photo_selector_facebook_tab, R.drawable.facebook_tab_icon));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        _selectedPhotosContent.setLayoutManager(linearLayoutManager);

        _selectedPhotoAdapter = new PhotoSelectorSelectedPhotoAdapter(this, _onSelectedPhotoClick);
        _selectedPhotosContent.setAdapter(_selectedPhotoAdapter);

        // The panel starts collapsed, matching _selectedPhotosCollapsed being true, so only the
        // expand icon shows.
        _selectedPhotosCollapseIcon.setVisibility(View.GONE);
        _selectedPhotosExpandIcon.setVisibility(View.VISIBLE);

        _selectedPhotosTitleAdd.setOnClickListener(_selectedPhotosTitleAddClick);
        _selectedPhotosTitleContinue.setOnClickListener(_selectedPhotosTitleContinueClick);

        // With nothing selected yet, this shows the full photo count to pick.
        updateSelectedPhotoTitle();

        // The cast assumes the layout gives _loading an AnimationDrawable.
        AnimationDrawable loadingAnimation =(AnimationDrawable)_loading.getDrawable();
        loadingAnimation.start();
        _loading.setVisibility(View.GONE);

        _processingPhotosText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen comes back, the order is marked as being at the photo-selection
        // step and persisted.
        _currentOrder.setCurrentStep(Order.Steps.SelectPhotos);
        application.saveCurrentOrder();

        // The selector reappears on return unless the loading indicator is still visible from a
        // running preparation.
        if (_loading.getVisibility() == View.GONE) {
            _selectorContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {

        super.onActivityResult(requestCode, resultCode, dataIntent);

        // Every fragment the manager holds receives every result, so each one has to filter by
        // requestCode.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment f : fragments) {
            f.onActivityResult(requestCode, resultCode, dataIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment on the selected tab gets the first chance to consume back; the cast assumes
        // every page is a BaseFragment.
        int pos = _tabLayout.getSelectedTabPosition();
        ViewPagerAdapter adapter = (ViewPagerAdapter)_viewPager.getAdapter();
        BaseFragment fragment = (BaseFragment)adapter.getItem(pos);
        if (fragment.backKeyPressed()) {
            // El back key lo procesó el propio fragment, no hago nada
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets a photo's copy count and keeps the map, strip adapter, title and copy total in sync; a
     * count of zero removes the photo.
     */
    public void updatePhotoCopies(Photo photo, int copies) {
        if (copies == 0) {
            photo.setSelectedCopies(0);
            _selectedPhotos.remove(photo.getId());
            _selectedPhotoAdapter.removeItem(photo);
            _selectedPhotoAdapter.notifyDataSetChanged();
            updateSelectedPhotoTitle();
            updateSelectedPhotosCount();
        } else {
            int diff = copies - photo.getSelectedCopies();
            int validCopies = copies;
            // A request that would push the total past the limit is trimmed. For example, with a
            // limit of 20, a total of 18, and a new photo going from 0 to 5 copies: diff is 5, and
            // 23 exceeds 20, so validCopies becomes 2. A trimmed value of 0 changes nothing.
            if (_selectedPhotosCountWithCopies + diff > _currentOrder.getProduct().getPhotoCount()) {
                validCopies = _currentOrder.getProduct().getPhotoCount() - _selectedPhotosCountWithCopies;
            }
            if (validCopies != 0) {
                photo.setSelectedCopies(validCopies);
                if (!_selectedPhotos.containsKey((photo.getId()))) {
                    _selectedPhotos.put(photo.getId(), photo);
                    _selectedPhotoAdapter.addItem(photo);
                }
                _selectedPhotoAdapter.notifyDataSetChanged();
                // updateSelectedPhotoTitle sums the copies itself, so it does not depend on the
                // total being refreshed first.
                updateSelectedPhotoTitle();
                updateSelectedPhotosCount();

                // On the first selected photo, and only until the tooltip has once been dismissed,
                // the tooltip is shown and the panel opened.
                if (_selectedPhotos.size() == 1 && !application.getSharedPreferences().getBoolean(Preferences.FIRST_SELECTION_TOOLTIP_SEEN, false)) {
                    showFirstSelectionTooltip();
                    if (_selectedPhotosCollapsed) {
                        openSelectedPhotosComponent();
                    }
                }
            }
        }
    }

    public boolean photoIsSelected(String photoId) {
        return _selectedPhotos.containsKey(photoId);
    }

    public Photo getSelectedPhoto(String photoId) {
        return _selectedPhotos.get(photoId);
    }

    /**
     * At most one zoom dialog is open at a time, and the delegate clears the reference when it
     * closes. The limit passed is the product count minus the copies held by other photos: with a
     * limit of 20 and two others at 3 and 4 copies, it is 13.
     */
    public void showPhotoZoom(final Photo photo) {
        if (_photoZoomDialog == null) {

            int maxFotos = _currentOrder.getProduct().getPhotoCount();
            for (Photo p : _selectedPhotos.values()) {
                // Photo.equals decides which entry is the zoomed photo itself, so its own copies
                // are not subtracted.
                if (!p.equals(photo)) {
                    maxFotos -= p.getSelectedCopies();
                }
            }

            _photoZoomDialog = new PhotoZoomDialog(this, photo, maxFotos, _photoZoomDelegate);
            _photoZoomDialog.show();
        }
    }

    /**
     * Wired to the tooltip's button by the view binder.
     */
    @OnClick(R.id.first_selection_tooltip_button)
    void onFirstSelectionTooltipButtonClick() {
        hideFirstSelectionTooltip();
    }

    private RecyclerViewClickListener _onSelectedPhotoClick = new RecyclerViewClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Tapping a thumbnail in the strip opens the zoom dialog for that photo, where its
            // copies can be changed.
            Photo photo = _selectedPhotoAdapter.getItem(position);
            showPhotoZoom(photo);
        }
    };

    private View.OnClickListener _selectedPhotosTitleAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the panel based on the state recorded at the end of the last animation.
            if (_selectedPhotosCollapsed) {
                openSelectedPhotosComponent();
            } else {
                closeSelectedPhotosComponent();
            }
        }
    };

    private View.OnClickListener _selectedPhotosTitleContinueClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selector is hidden and the loading indicator shown while the photos are
            // prepared.
            _selectorContainer.setVisibility(View.GONE);
            _loading.setVisibility(View.VISIBLE);

            _processedPhotosCount = 0;
            // The progress text starts at photo 1, and the prepared callback advances it.
            _processingPhotosText.setText("Procesando foto 1 de " + _currentOrder.getProduct().getPhotoCount());
            _processingPhotosText.setVisibility(View.VISIBLE);

            synchronized (this) {
                // Resets the error flag so that this run can show its own error.
                _photoPreparedErrorShown = false;
            }
            // Any earlier task is cancelled before a new one replaces it in
            // _preparePhotosAsyncTask.
            if (_preparePhotosAsyncTask != null) {
                _preparePhotosAsyncTask.cancel(true);
            }
            _preparePhotosAsyncTask = new PrepareSelectedPhotosAsync();
            _preparePhotosAsyncTask.execute();

            // Trackeo evento para AppsFlyer
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Reports an add-to-cart event to AppsFlyer with the product's price and name.
            eventValue.put("af_price", _currentOrder.getProduct().getPrice());
            eventValue.put("af_content_type", _currentOrder.getProduct().getName());
            eventValue.put("af_currency", "ARS");
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_add_to_cart", eventValue);
        }
    };

    private Runnable _onPhotoPreparedErrorCallback = new Runnable() {
        @Override
        public void run() {
            // The service may call this from the background thread, so all view work is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After the first error of a run, later calls do nothing, which avoids
                    // repeated toasts and repeated cancels.
                    if (!_photoPreparedErrorShown) {
                        _photoPreparedErrorShown = true;
                        _loading.setVisibility(View.GONE);
                        _processingPhotosText.setVisibility(View.GONE);
                        _selectorContainer.setVisibility(View.VISIBLE);
                        Toast.makeText(PhotoSelectorActivity.this, "Ha ocurrido un error al procesar las imágenes. Revise el espacio en disco.", Toast.LENGTH_SHORT).show();
                        _preparePhotosAsyncTask.cancel(true);
                    }
                }
            });
        }
    };

    private Runnable _onPhotoPreparedCallback = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (PhotoSelectorActivity.this) {
                        // Each prepared photo raises the count, and the text names the next photo.
                        // With 10 photos, the third callback makes the count 3 and shows photo 4
                        // of 10. Once the count reaches 10, the text is left unchanged.
                        _processedPhotosCount++;
                        if (_processedPhotosCount < _currentOrder.getProduct().getPhotoCount()) {
                            _processingPhotosText.setText("Procesando foto " + (_processedPhotosCount + 1) + " de " + _currentOrder.getProduct().getPhotoCount());
                        }
                    }
                }
            });
        }
    };

    private PhotoZoomDialog.PhotoZoomDelegate _photoZoomDelegate = new PhotoZoomDialog.PhotoZoomDelegate() {
        @Override
        public void onCloseDialog(Photo photo, int copies) {
            // The chosen copies go through the same capping path, then the reference is cleared so
            // another dialog can open.
            updatePhotoCopies(photo, copies);
            _photoZoomDialog = null;
        }
    };

    private void updateSelectedPhotosCount() {
        // Recomputed from scratch instead of adjusted, so it matches the map's copy sum after each
        // call.
        _selectedPhotosCountWithCopies = 0;
        for (Photo p : _selectedPhotos.values()) {
            _selectedPhotosCountWithCopies += p.getSelectedCopies();
        }
    }

    /**
     * Picks the title from the copies still missing. With none selected it shows the full count
     * and collapses the panel. With one or more missing it shows the remaining number. With zero
     * missing it swaps the add title for the continue title and opens the panel.
     */
    private void updateSelectedPhotoTitle() {
        int selectedFotos = 0;
        for (Photo photo : _selectedPhotos.values()) {
            selectedFotos += photo.getSelectedCopies();
        }
        int missingFotos = _currentOrder.getProduct().getPhotoCount() - selectedFotos;
        // Add is reset to visible first, so removing a photo after completion brings it back.
        _selectedPhotosTitleAdd.setVisibility(View.VISIBLE);
        _selectedPhotosTitleContinue.setVisibility(View.GONE);
        if (_selectedPhotos.size() == 0) {
            _selectedPhotosTitleText.setText(Html.fromHtml("Selecciona <strong>" + missingFotos + " fotos</strong>"));
            if (!_selectedPhotosCollapsed) {
                closeSelectedPhotosComponent();
            }
        } else if (missingFotos == 1) {
            _selectedPhotosTitleText.setText(Html.fromHtml("Selecciona <strong> 1 foto más</strong>"));
        }
        else if (missingFotos == 0) {
            _selectedPhotosTitleAdd.setVisibility(View.GONE);
            _selectedPhotosTitleContinue.setVisibility(View.VISIBLE);
            if (_selectedPhotosCollapsed) {
                openSelectedPhotosComponent();
            }
        } else {
            _selectedPhotosTitleText.setText(Html.fromHtml("Selecciona <strong> " + missingFotos + " fotos más</strong>"));
        }
    }

    private void showFirstSelectionTooltip() {
        // Fades in from alpha 0 over 500 ms, and a tap anywhere on the tooltip dismisses it.
        _firstSelectionTooltip.setAlpha(0);
        _firstSelectionTooltip.setVisibility(View.VISIBLE);
        _firstSelectionTooltip.animate().alpha(1).setDuration(500);
        _firstSelectionTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFirstSelectionTooltip();
            }
        });
    }

    private void hideFirstSelectionTooltip() {
        // The seen flag is written only when the fade-out ends; commit writes it synchronously,
        // and from then on updatePhotoCopies no longer shows the tooltip.
        _firstSelectionTooltip.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                _firstSelectionTooltip.setVisibility(View.GONE);
                SharedPreferences.Editor editor = application.getSharedPreferences().edit();
                editor.putBoolean(Preferences.FIRST_SELECTION_TOOLTIP_SEEN, true);
                editor.commit();
            }
        });
    }

    private View getTabView(int title, int iconResource) {
        // Inflated without a parent, then filled with the tab's title text and icon.
        View tab = LayoutInflater.from(this).inflate(R.layout.photo_selector_tab, null);

        TextView tv = (TextView) tab.findViewById(R.id.text);
        tv.setText(getString(title));

        ImageView iv = (ImageView) tab.findViewById(R.id.icon);
        iv.setImageResource(iconResource);

        return tab;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of the pages here fixes the tab indices 0 to 2 that onCreate decorates.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new GalleryFragment(), getString(R.string.photo_selector_gallery_tab));
        adapter.addFragment(new InstagramFragment(), getString(R.string.photo_selector_instagram_tab));
        adapter.addFragment(new FacebookFragment(), getString(R.string.photo_selector_facebook_tab));
        viewPager.setAdapter(adapter);
    }

    private void openSelectedPhotosComponent() {
        _selectedPhotosExpandIcon.setVisibility(View.GONE);
        _selectedPhotosCollapseIcon.setVisibility(View.VISIBLE);
        // Slides the panel up by the strip's current height. translationYBy is relative, so each
        // open must be paired with a close to return to the start position.
        _selectedPhotosContainer.animate().setDuration(300).translationYBy(-_selectedPhotosContent.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                _selectedPhotosCollapsed = false;
            }
        });
    }

    private void closeSelectedPhotosComponent() {
        _selectedPhotosCollapseIcon.setVisibility(View.GONE);
        _selectedPhotosExpandIcon.setVisibility(View.VISIBLE);
        // Moves the panel back down by the strip's height, undoing an open.
        _selectedPhotosContainer.animate().setDuration(300).translationYBy(_selectedPhotosContent.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                _selectedPhotosCollapsed = true;
            }
        });
    }
}
