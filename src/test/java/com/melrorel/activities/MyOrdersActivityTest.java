/*
 * Checks the signed-in orders screen, first with no orders and then with one order created through
 * the API client. orderWaitingForPayment creates the order with one photo checksum, waits for the
 * callback, and then uploads the photo bytes to the returned order id on a separate thread. The
 * test then starts the screen again and checks the row's status, price and hidden tracking button.
 * Last, it checks that the pay button starts the checkout activity for a result, passing the
 * order's preference id.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.melrorel.R;
import com.melrorel.model.OrderInfo;
import com.melrorel.network.ApiClient;
import com.melrorel.network.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest extends AppDriver {

    /** An order of one photo, created and uploaded through the API as order confirmation does. */
    private void orderWaitingForPayment() throws Exception {
        final ApiClient api = application.getApiClient();
        final byte[] photo = "una foto".getBytes("UTF-8");
        // BigInteger with signum 1 reads the digest as a non-negative number. %032x pads it to 32
        // hex digits, so a digest with leading zero bytes keeps its full length.
        final String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(photo)));
        // The createOrder callback stores its response here, and waitFor polls until it has been
        // set.
        final AtomicReference<ApiResponse> created = new AtomicReference<>();
        api.createOrder(null, OrderFixtures.classic(), false, 1, "ana@example.com", "1155550000", "Ana Pérez", "Calle 1", "",
                "Buenos Aires", "Palermo", "1414", "", false, "", "", "", null, Collections.singletonList(md5), created::set);
        waitFor("the order", () -> created.get() != null);
        final int orderId = created.get().getResultAs(com.melrorel.network.results.CreateOrderApiResult.class).getOrderId();
        // The upload runs on its own thread, and join blocks until uploadPhotoSync returns. The
        // upload call has therefore finished before the screen is started again.
        Thread upload = new Thread(() -> api.uploadPhotoSync(new ByteArrayInputStream(photo), "jpg", "image/jpeg", orderId, md5 + "1", 0, response -> { }));
        upload.start();
        upload.join();
    }

    @Test
    public void listsTheOrdersAndPaysAPendingOne() throws Exception {
        signedIn();
        Activity orders = device.Device.start(new Intent(application, MyOrdersActivity.class));
        waitFor("no orders", () -> shown(orders, R.id.no_results));

        orderWaitingForPayment();
        // A second instance of the screen is started after the order exists; the first one showed
        // no results.
        final Activity refreshed = device.Device.start(new Intent(application, MyOrdersActivity.class));
        final ListView list = refreshed.findViewById(R.id.order_list);
        waitFor("the order", () -> list.isShown() && list.getChildCount() == 1);
        assertFalse(shown(refreshed, R.id.no_results));
        View row = list.getChildAt(0);
        OrderInfo order = (OrderInfo) list.getAdapter().getItem(0);
        assertEquals("Pendiente de pago", ((android.widget.TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("Precio: $250", ((android.widget.TextView) row.findViewById(R.id.price)).getText().toString());
        assertFalse(row.findViewById(R.id.tracking_button).isShown());

        click(row.findViewById(R.id.pay_button));
        Intent checkout = startedForResult(refreshed);
        assertEquals("com.mercadopago.CheckoutActivity", checkout.getComponent().getClassName());
        // The pay button is expected to pass the listed order's preference id, and that id is
        // expected to start with pref-.
        assertEquals(order.getMercadoPagoPreferenceId(), checkout.getStringExtra("checkoutPreferenceId"));
        assertTrue(order.getMercadoPagoPreferenceId().startsWith("pref-"));
    }
}
