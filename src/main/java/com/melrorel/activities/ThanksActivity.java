/*
 * Order confirmation screen: when created, it shows the orderId extra as text, sizes the header to
 * 40% of the screen height and reports a purchase event with the totalPrice and productName extras
 * to AppsFlyer. Back is ignored. The finish button returns home, and the my-orders button opens
 * MyOrdersActivity on top of HomeActivity.
 */
package com.melrorel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.melrorel.lib.Navigator;
import com.melrorel.melrorel.R;

import java.util.HashMap;
import java.util.Map;

public class ThanksActivity extends BaseActivity {
  private static final String LOG_TAG = ThanksActivity.class.getSimpleName();

  @BindView(R.id.image) ImageView _thanksHeader;
  @BindView(R.id.id) TextView _id;

  @OnClick(R.id.finish_button)
  void onFinishClick(View v) {
    Navigator.navigateToHome(this, true);
  }

  @OnClick(R.id.my_orders_button)
  void onMyOrdersClick(View v) {
    // Home sits beneath the orders screen in the built stack, so Back from the orders screen lands
    // on home.
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
    stackBuilder.addNextIntent(new Intent(this, HomeActivity.class))
      .addNextIntent(new Intent(this, MyOrdersActivity.class));
    stackBuilder.startActivities();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_thanks);
    initializeToolbar(R.string.thanks_title, false);
    ButterKnife.bind(this);

    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(metrics);
    _thanksHeader.getLayoutParams().height = (int) (metrics.heightPixels * 0.4);
    _thanksHeader.requestLayout();

    // A missing orderId extra shows 0.
    _id.setText(String.valueOf(getIntent().getIntExtra("orderId", 0)));

    Map<String, Object> eventValue = new HashMap<String, Object>();
    eventValue.put(AFInAppEventParameterName.REVENUE, getIntent().getFloatExtra("totalPrice", 0.0f));
    eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, getIntent().getStringExtra("productName"));
    // The currency is fixed to ARS for every order, and revenue falls back to 0.0 when totalPrice
    // is absent.
    eventValue.put(AFInAppEventParameterName.CURRENCY, "ARS");
    AppsFlyerLib.getInstance().trackEvent(this, AFInAppEventType.PURCHASE, eventValue);
  }

  /**
   * Super is not called, so the system back press does nothing here.
   */
  @Override
  public void onBackPressed() {
    //do nothing
  }
}
