/*
 * Shows the user's orders in a list fetched through the API client, with pull-to-refresh. onCreate
 * binds the views and posts the first load. loadOrders is reached from that post, from a swipe
 * refresh and from the retry dialog. It shows the loading image, and its callback then builds a
 * fresh adapter from the result and shows the list, plus the no-results label when the list is
 * empty. Errors are logged and offered in a dialog whose retry calls loadOrders again.
 */
package com.melrorel.activities;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorel.adapters.OrderInfoListAdapter;
import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiResponse;
import com.melrorel.network.results.OrdersApiResult;
import com.melrorel.melrorel.R;

public class MyOrdersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String LOG_TAG = MyOrdersActivity.class.getSimpleName();

    private OrderInfoListAdapter _adapter;

    @BindView(R.id.loading)
    ImageView _loading;

    @BindView(R.id.no_results)
    TextView _noResults;

    @BindView(R.id.order_list)
    ListView _orderList;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout _swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        initializeToolbar(R.string.my_orders_title);
        ButterKnife.bind(this);

        AnimationDrawable loadingAnimation = (AnimationDrawable) _loading.getDrawable();
        loadingAnimation.start();

        _loading.setVisibility(View.VISIBLE);
        _orderList.setVisibility(View.GONE);
        _noResults.setVisibility(View.GONE);

        // setup refreshing through swiping
        _swipeRefreshLayout.setOnRefreshListener(this);
        // Posting runs the first load on the UI thread after onCreate returns, rather than inside
        // it.
        _swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadOrders();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadOrders();
    }

    private void loadOrders() {
        _orderList.setVisibility(View.GONE);
        _noResults.setVisibility(View.GONE);
        _loading.setVisibility(View.VISIBLE);
        // The swipe layout's own spinner is stopped at once, and the loading image serves as the
        // progress indicator.
        _swipeRefreshLayout.setRefreshing(false);

        apiClient.orders(new ApiCallback() {
            @Override
            public void onApiResult(ApiResponse response) {
                if (! activityIsFinishedOrDestroyed()) {
                    if (response.hasError()) {
                        Log.e(LOG_TAG, "ApiResponse error", response.getError());
                        // The loading image stays visible while the dialog is shown, and retry
                        // restarts the whole load.
                        getApiErrorDialogWithRetry(response.getError(), new Runnable() {
                            @Override
                            public void run() {
                                loadOrders();
                            }
                        }).show();
                    } else {
                        OrdersApiResult result = response.getResultAs(OrdersApiResult.class);
                        // A new adapter is built on every load, so a refresh replaces the list
                        // contents instead of appending to them.
                        _adapter = new OrderInfoListAdapter(MyOrdersActivity.this, apiClient);
                        _adapter.addAll(result.getOrders());
                        _orderList.setAdapter(_adapter);
                        _loading.setVisibility(View.GONE);
                        _orderList.setVisibility(View.VISIBLE);

                        // With zero orders the empty list stays visible, and the no-results label
                        // is shown as well.
                        if (result.getOrders().size() == 0) {
                            _noResults.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }
}
