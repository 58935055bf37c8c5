/*
 * Checks how the order list adapter turns each order's status, shipping kind, tracking URL and
 * estimated delivery date into the row's texts, status colour and buttons. One table drives both
 * the orders added to the adapter and the values read back from each row's views. The tracking
 * button of the only row with a URL is then clicked. Last, a row view that showed a pay button is
 * reused for an unknown status, to show that none of the earlier row's state carries over.
 */
package com.melrorel.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.activities.HelpActivity;
import com.melrorel.melrorel.R;
import com.melrorel.model.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoListAdapterTest extends AppDriver {

    /**
     * Gives the text only while the view is visible and null otherwise, so the table can use null
     * to mean "hidden" without a separate visibility column.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void rowsShowStatusShippingPaymentAndTracking() {
        Activity activity = device.Device.start(new Intent(application, HelpActivity.class));
        OrderInfoListAdapter adapter = new OrderInfoListAdapter(activity, application.getApiClient());
        // Columns 0–3 feed the OrderInfo constructor and columns 4–9 are what the row must show.
        // The "payment_pending" row has an empty tracking string and still expects the tracking
        // button hidden, so an empty URL counts as no URL.
        Object[][] rows = {
            // status, shipping, tracking, estimated delivery: status text, its colour, pay, shipping text, tracking, delivery shown
            {"upload_pending", "none", null, null, "Pendiente subida fotos", Color.rgb(237, 28, 36), false, null, false, false},
            {"payment_pending", "standard", "", new Date(), "Pendiente de pago", Color.rgb(237, 28, 36), true, "Envío: Standard", false, true},
            {"on_the_way", "fast", "https://correo.example/123", new Date(), "En camino", Color.rgb(32, 106, 123), false, "Envío: Express", true, true},
            {"shipped", "other", null, null, "Entregado", Color.rgb(86, 182, 140), false, null, false, false},
            {"cancelled", "none", null, null, "Cancelado", Color.rgb(179, 179, 179), false, null, false, false},
        };
        for (Object[] row : rows) {
            // Every order shares id, product, price 340.5 and quantity, so all rows expect the
            // same "Precio: $340.5" text.
            adapter.add(new OrderInfo(7, OrderFixtures.classic(), "f.jpg", 5, 340.5f, 2, (String) row[0], "pref", (String) row[1],
                    (String) row[2], (Date) row[3], new Date()));
        }
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View view = adapter.getView(i, null, new LinearLayout(activity));
            assertEquals(rows[i][4], text(view, R.id.status));
            assertEquals(rows[i][5], ((TextView) view.findViewById(R.id.status)).getCurrentTextColor());
            assertEquals(rows[i][6], view.findViewById(R.id.pay_button).getVisibility() == View.VISIBLE);
            assertEquals(rows[i][7], text(view, R.id.shipping));
            assertEquals(rows[i][8], view.findViewById(R.id.tracking_button).getVisibility() == View.VISIBLE);
            assertEquals(rows[i][9], text(view, R.id.estimated_delivery_date) != null);
            assertEquals("Precio: $340.5", text(view, R.id.price));
        }
        // Position 2 is the "on_the_way" row, the only one with a non-empty URL; its click must
        // start an intent whose data is exactly that URL.
        View tracked = adapter.getView(2, null, new LinearLayout(activity));
        tracked.findViewById(R.id.tracking_button).performClick();
        assertEquals("https://correo.example/123", nextIntent(activity).getDataString());

        // A status the app doesn't know, in the row that showed the order to pay.
        adapter.add(new OrderInfo(8, OrderFixtures.classic(), "f.jpg", 5, 340.5f, 2, "refunded", "pref", "none", null, null, new Date()));
        // Row 1's view still shows the pay button and is passed as convertView for the new row at
        // position 5. The unknown "refunded" status must leave the status text empty and hide the
        // pay button again.
        View recycled = adapter.getView(rows.length, adapter.getView(1, null, new LinearLayout(activity)), new LinearLayout(activity));
        assertEquals("", text(recycled, R.id.status));
        assertEquals(View.GONE, recycled.findViewById(R.id.pay_button).getVisibility());
    }
}
