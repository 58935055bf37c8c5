/*
 * Shows the product catalogue as the home screen. onCreate binds the views, builds a full-width
 * side menu and schedules loadProducts, which fetches products through apiClient, fills a
 * ProductAdapter and keeps the list hidden behind an animated loading image until every product
 * image reports ready or a timeout fires. Both completion paths run on a main-looper Handler and
 * share _waitForImagesPreload and _loadedImagesCount, so only the first one to finish reveals the
 * list. Tapping a product starts a new Order held by application, first asking whether to continue
 * or discard an existing one; continuing rebuilds a back stack of screens for the order's saved
 * step.
 */
package com.melrorel.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrorel.adapters.MenuAdapter;
import com.melrorel.adapters.ProductAdapter;
import com.melrorel.dialogs.MessageWith2ActionsDialog;
import com.melrorel.lib.Navigator;
import com.melrorel.model.MenuItem;
import com.melrorel.model.Order;
import com.melrorel.model.Product;
import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiResponse;
import com.melrorel.network.results.ProductsApiResult;
import com.melrorel.melrorel.R;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.drawer)
    DrawerLayout _drawer;
    @BindView(R.id.loading)
    ImageView _loading;
    @BindView(R.id.pending_order)
    View _pendingOrder;
    @BindView(R.id.pending_order_product_name)
    TextView _pendingOrderProductName;
    @BindView(R.id.products_list_view)
    ListView _productsListView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout _swipeRefreshLayout;
    @BindView(R.id.menu_item_list_view)
    ListView _menuItemListView;

    /**
     * Milliseconds (10 seconds) after the adapter is set before the list is shown, even if some
     * images never report ready.
     */
    private static final int IMAGES_PRELOAD_TIMEOUT = 10000;

    private MessageWith2ActionsDialog _pendingOrderDialog;

    private Order _currentOrder;

    private ProductAdapter _productAdapter;
    /**
     * Counts ready-image callbacks since the last successful load; it is compared with the adapter
     * size to decide when all images are in.
     */
    private int _loadedImagesCount;
    /**
     * True while a load waits for its images. The timeout and the image listener both clear it,
     * and the listener ignores callbacks once it is false, so images that arrive after the timeout
     * do not repeat the reveal.
     */
    private boolean _waitForImagesPreload;

    private MenuAdapter _menuAdapter;

    private Handler _imagesPreloadHandler;
    /**
     * Runs after IMAGES_PRELOAD_TIMEOUT and posts again to the main-looper handler, where it hides
     * the loading image and shows the list whatever count was reached.
     */
    private Runnable _imagesPreloadTimeout = new Runnable() {
        @Override
        public void run() {
            _imagesPreloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (HomeActivity.this) {
                        _loading.setVisibility(View.GONE);
                        _waitForImagesPreload = false;

                        _productsListView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Called by the adapter for each product image that becomes ready; the work is posted to the
     * main-looper handler so the counter and the views are only touched on the UI thread.
     */
    private ProductAdapter.ProductImageListener _productImageListener = new ProductAdapter.ProductImageListener() {
        @Override
        public void onImageReady(int productIndex) {
            _imagesPreloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (HomeActivity.this) {
                        if (!_waitForImagesPreload)
                            return;

                        _loadedImagesCount++;
                        // Example: with 4 products, the fourth callback brings the count to 4,
                        // which reveals the list and cancels the pending timeout. Using >= rather
                        // than == still reveals the list if more callbacks than products arrive.
                        if (_loadedImagesCount >= _productAdapter.getCount()) {
                            _loading.setVisibility(View.GONE);
                            _imagesPreloadHandler.removeCallbacks(_imagesPreloadTimeout);
                            _waitForImagesPreload = false;

                            _productsListView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Logged even for callbacks ignored by the early return above, since that
                    // return only leaves the synchronized block.
                    Log.d(LOG_TAG, "Image loaded:" + productIndex);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intercom.client().handlePushMessage();
        setContentView(R.layout.activity_home);
        initializeToolbar("", false);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout, and before any use of the underscore fields below.
        ButterKnife.bind(this);

        // The loading image's drawable must be an AnimationDrawable for this cast to succeed.
        AnimationDrawable loadingAnimation = (AnimationDrawable) _loading.getDrawable();
        loadingAnimation.start();

        // Posting to the main looper puts image callbacks and the timeout on the UI thread, where
        // they run one at a time.
        _imagesPreloadHandler = new Handler(Looper.getMainLooper());
        _waitForImagesPreload = true;
        _loadedImagesCount = 0;

        setupMenu();

        _loading.setVisibility(View.VISIBLE);

        _swipeRefreshLayout.setOnRefreshListener(this);
        // Posting runs the first load on a later pass of the UI thread's message queue, after
        // onCreate has returned.
        _swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadProducts();
            }
        });
        _productsListView.setOnItemClickListener(_onProductClick);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu drawer first and only leaves the screen when the drawer is
        // already closed.
        if (_drawer.isDrawerOpen(Gravity.START))
            _drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        loadProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupMenuItems();

        // Skipped while the loading image is visible, because loadProducts shows the pending-order
        // bar itself once products arrive; if the order has been cleared, the bar is hidden even
        // during loading.
        if (_loading.getVisibility() != View.VISIBLE && application.getCurrentOrder() != null) {
            _currentOrder = application.getCurrentOrder();

            _pendingOrderProductName.setText(_currentOrder.getProduct().getName());
            _pendingOrder.setVisibility(View.VISIBLE);
        } else if (application.getCurrentOrder() == null) {
            // The order was completed or cleared on another screen.
            _pendingOrder.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.menu_close_button)
    void onMenuCloseButtonClick(View view) {
        _drawer.closeDrawer(Gravity.START);
    }

    @OnClick(R.id.pending_order)
    void onPendingOrderClick(View view) {
        continuePendingOrder();
    }

    @OnClick(R.id.menu_facebook_button)
    void onMenuFacebookButtonClick(View view) {
        Navigator.navigateToUrl("https://www.facebook.com/photoprintapp", this);
    }

    @OnClick(R.id.menu_instagram_button)
    void onMenuInstagramButtonClick(View view) {
        Navigator.navigateToUrl("https://www.instagram.com/photoprintapp/", this);
    }

    @OnClick(R.id.menu_twitter_button)
    void onMenuTwitterButtonClick(View view) {
        Navigator.navigateToUrl("https://twitter.com/photoprintapp", this);
    }

    /**
     * Entered from onCreate, pull-to-refresh and the retry dialog. It hides the list and the
     * pending-order bar and shows the loading image in place of the refresh spinner, which is
     * stopped at once.
     */
    private void loadProducts() {
        _productsListView.setVisibility(View.GONE);
        _pendingOrder.setVisibility(View.GONE);
        _loading.setVisibility(View.VISIBLE);
        _swipeRefreshLayout.setRefreshing(false);

        apiClient.products(new ApiCallback() {
            @Override
            public void onApiResult(ApiResponse response) {
                // The response can arrive after the activity has finished, and touching its views
                // or showing dialogs is skipped in that case.
                if (activityIsFinishedOrDestroyed())
                    return;

                if (response.hasError()) {
                    Log.e(LOG_TAG, "ApiResponse error", response.getError());

                    // Retrying calls loadProducts again, which resets visibility before sending
                    // the new request.
                    getApiErrorDialogWithRetry(response.getError(), new Runnable() {
                        public void run() {
                            loadProducts();
                        }
                    }).show();
                } else {
                    ProductsApiResult result = response.getResultAs(ProductsApiResult.class);

                    // An invalid result hides the loading image but leaves the list hidden. Only
                    // the must-update reason gets its own dialog; any other reason shows the
                    // generic internal error.
                    if (!result.isValid()) {
                        _loading.setVisibility(View.GONE);

                        if (result.getReason().equals(ProductsApiResult.REASON_MUST_UPDATE_APP))
                            getMustUpdateAppDialog().show();
                        else
                            getInternalErrorDialog().show();
                    } else {
                        // Reset for this load, so callbacks counted against an earlier adapter do
                        // not shorten the wait for the new one.
                        _loadedImagesCount = 0;
                        _waitForImagesPreload = true;

                        // A new adapter for each load gives the image listener a fresh product
                        // count to compare against.
                        _productAdapter = new ProductAdapter(HomeActivity.this, apiClient, _productImageListener);
                        _productAdapter.addAll(result.getProducts());

                        _productAdapter.preloadImages();

                        _productsListView.setAdapter(_productAdapter);

                        // Safeguard so that the loading indicator does not stay forever. A timeout
                        // left from an earlier load is dropped first.
                        _imagesPreloadHandler.removeCallbacks(_imagesPreloadTimeout);
                        // Together with the removeCallbacks call above, this keeps at most one
                        // pending timeout, counted from the latest load.
                        _imagesPreloadHandler.postDelayed(_imagesPreloadTimeout, IMAGES_PRELOAD_TIMEOUT);

                        // The pending-order bar is shown only after a successful load; until then
                        // loadProducts keeps it hidden.
                        if (application.getCurrentOrder() != null) {
                            _currentOrder = application.getCurrentOrder();

                            _pendingOrderProductName.setText(_currentOrder.getProduct().getName());
                            _pendingOrder.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Links the toolbar's drawer toggle to _drawer, then widens the navigation view to the
     * display's pixel width so the open menu covers the whole screen.
     */
    private void setupMenu() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, _drawer, toolbar,
                R.string.menu_drawer_open, R.string.menu_drawer_close);

        _drawer.addDrawerListener(toggle);
        // syncState sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);


        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        params.width = display.widthPixels;

        navigationView.setLayoutParams(params);

        setupMenuItems();
    }

    /**
     * Rebuilds the menu from scratch each time: guests see login and help, and logged-in users see
     * orders, help and logout. The first MenuItem argument is the key the click listener matches;
     * the second is the label.
     */
    private void setupMenuItems() {
        List<MenuItem> menuItemList = new ArrayList<>();

        if (application.getCurrentUser() == null) {
            menuItemList.add(new MenuItem("login", "Iniciar sesión"));
            menuItemList.add(new MenuItem("help", "Ayuda"));
        } else {
            menuItemList.add(new MenuItem("my-orders", "Mis pedidos"));
            menuItemList.add(new MenuItem("help", "Ayuda"));
            menuItemList.add(new MenuItem("logout", "Cerrar sesión"));
        }

        _menuAdapter = new MenuAdapter(this, menuItemList);
        _menuItemListView.setAdapter(_menuAdapter);
        _menuItemListView.setOnItemClickListener(_onMenuItemClick);
        _menuAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener _onMenuItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem menuItem = _menuAdapter.getItem(position);

            // Login opens the signup screen with an intent for this activity in its activityIntent
            // extra.
            if (menuItem.getName().equals("login")) {
                Intent activityIntent = new Intent(HomeActivity.this, HomeActivity.class);
                Intent intent = new Intent(HomeActivity.this, SignupRequiredActivity.class);
                intent.putExtra("activityIntent", activityIntent);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (menuItem.getName().equals("my-orders")) {
                Navigator.navigateToMyOrders(HomeActivity.this);
            } else if (menuItem.getName().equals("help")) {
                Navigator.navigateToHelp(HomeActivity.this);
            } else if (menuItem.getName().equals("logout")) {
                // Logout ends the server session, clears the stored token and user, and then
                // rebuilds the menu to show the guest items.
                apiClient.logout();
                application.clearAccessToken();
                application.clearCurrentUser();
                setupMenuItems();
            }

            // Every menu choice, including an unknown name, closes the drawer if it is open.
            if (_drawer.isDrawerOpen(Gravity.START)) {
                _drawer.closeDrawer(Gravity.START);
            }
        }
    };

    private AdapterView.OnItemClickListener _onProductClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            // Kept in a Runnable so the new order can start either at once or after the user
            // discards the pending one in the dialog.
            final Runnable newProductOrder = new Runnable() {
                @Override
                public void run() {
                    Product product = _productAdapter.getItem(position);
                    Order order = new Order(product);
                    HomeActivity.this.application.setCurrentOrder(order);
                    Navigator.navigateToPhotoSelector(HomeActivity.this);
                }
            };

            // An existing order leads to a choice: continue it, or clear it, hide its bar and
            // start a new order with the tapped product.
            if (HomeActivity.this.application.getCurrentOrder() != null) {
                _pendingOrderDialog = getMessageWith2ActionsDialog(
                        getString(R.string.home_pending_order_message),
                        getString(R.string.home_pending_order_continue_button),
                        getString(R.string.home_pending_order_cancel_button),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                _pendingOrderDialog.dismiss();
                                continuePendingOrder();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                application.clearCurrentOrder();
                                _pendingOrder.setVisibility(View.GONE);
                                _pendingOrderDialog.dismiss();
                                newProductOrder.run();
                            }
                        }
                );
                _pendingOrderDialog.setAction2IsCancel(true);
                _pendingOrderDialog.show();
            } else {
                newProductOrder.run();
            }
        }
    };

    /**
     * First replaces the saved order's product with the matching product from the freshly loaded
     * list, compared by id, and persists the order; then it opens the screen for the order's
     * current step.
     */
    private void continuePendingOrder() {
        for (int i = 0; i < _productAdapter.getCount(); i++) {
            Product product = _productAdapter.getItem(i);

            if (product.getId() == _currentOrder.getProduct().getId()) {
                _currentOrder.setProduct(product);
                application.saveCurrentOrder();
            }
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(HomeActivity.this);

        // For the edit step, the stack is home, photo selector, then the edit screen, so Back
        // walks through the earlier steps. The photobook editor is used for type "photobook" and
        // the photopack editor for any other type.
        if (_currentOrder.getCurrentStep().equals(Order.Steps.EditProduct)) {
            Intent editProductActivity;

            if (_currentOrder.getProduct().getType().equals("photobook")) {
                editProductActivity = new Intent(HomeActivity.this, PhotobookEditActivity.class);
            } else {
                editProductActivity = new Intent(HomeActivity.this, PhotopackEditActivity.class);
            }

            stackBuilder
                    .addNextIntent(new Intent(HomeActivity.this, HomeActivity.class))
                    .addNextIntent(new Intent(HomeActivity.this, PhotoSelectorActivity.class))
                    .addNextIntent(editProductActivity);

            stackBuilder.startActivities();
        } else if (_currentOrder.getCurrentStep().equals(Order.Steps.CompleteOrder)) {
            Intent editProductActivity;

            if (_currentOrder.getProduct().getType().equals("photobook")) {
                editProductActivity = new Intent(HomeActivity.this, PhotobookEditActivity.class);
            } else {
                editProductActivity = new Intent(HomeActivity.this, PhotopackEditActivity.class);
            }

            stackBuilder.addNextIntent(new Intent(HomeActivity.this, HomeActivity.class))
                    .addNextIntent(new Intent(HomeActivity.this, PhotoSelectorActivity.class))
                    .addNextIntent(editProductActivity);

            // Completing an order requires an access token; without one, the signup screen is
            // pushed instead, carrying the completion intent in its activityIntent extra.
            if (apiClient.hasAccessToken()) {
                stackBuilder.addNextIntent(new Intent(HomeActivity.this, CompleteOrderActivity.class));
            } else {
                Intent activityIntent = new Intent(HomeActivity.this, CompleteOrderActivity.class);
                Intent intent = new Intent(HomeActivity.this, SignupRequiredActivity.class);
                intent.putExtra("activityIntent", activityIntent);
                stackBuilder.addNextIntent(intent);
            }

            stackBuilder.startActivities();
        } else if (_currentOrder.getCurrentStep().equals(Order.Steps.SelectPhotos)) {
            // SelectPhotos only opens the photo selector on top of this screen; any other step
            // starts nothing.
            Navigator.navigateToPhotoSelector(HomeActivity.this);
        }
    }
}
