/*
 * Shows a user's orders as ListView rows with id, date, product, quantity, price, shipping, status
 * and a photo thumbnail. Orders come from ArrayAdapter's own storage through getItem. Each bind
 * maps the order's shipping and status codes to labels and colors, and wires a pay button that
 * starts MercadoPago checkout only while payment is pending. A tracking button opens the order's
 * tracking URL through Navigator. The thumbnail URL comes from ApiClient and is loaded with Glide
 * at a fixed 280 dp square.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mercadopago.core.MercadoPago;
import com.melrorel.MelrorelApplication;
import com.melrorel.lib.Navigator;
import com.melrorel.model.OrderInfo;
import com.melrorel.network.ApiClient;
import com.melrorel.melrorel.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class OrderInfoListAdapter extends ArrayAdapter<OrderInfo> {

    private static final String LOG_TAG = OrderInfoListAdapter.class.getSimpleName();

    private Activity _activity;
    private int _itemResource;
    private final LayoutInflater _inflater;
    private ApiClient _apiClient;

    /**
     * No list is passed to super and getItem is not overridden, so rows come from ArrayAdapter's
     * storage, which callers fill with add or addAll.
     */
    public OrderInfoListAdapter(Activity activity, ApiClient apiClient) {
        super(activity, R.layout.item_order_info);
        _itemResource = R.layout.item_order_info;
        _inflater = LayoutInflater.from(activity);
        _apiClient = apiClient;
        _activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        final ViewHolder holder;
        final OrderInfo order;

        // A new row is inflated once and its child views are cached in the tag; recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            rowView = _inflater.inflate(_itemResource, parent, false);

            holder = new ViewHolder();
            holder.orderId = (TextView) rowView.findViewById(R.id.order_id);
            holder.orderCreatedDate = (TextView) rowView.findViewById(R.id.order_created_date);
            holder.productName = (TextView) rowView.findViewById(R.id.product_name);
            holder.productSize = (TextView) rowView.findViewById(R.id.product_size);
            holder.quantity = (TextView) rowView.findViewById(R.id.quantity);
            holder.price = (TextView) rowView.findViewById(R.id.price);
            holder.shipping = (TextView) rowView.findViewById(R.id.shipping);
            holder.estimatedDeliveryDate = (TextView) rowView.findViewById(R.id.estimated_delivery_date);
            holder.status = (TextView) rowView.findViewById(R.id.status);
            holder.photo = (ImageView) rowView.findViewById(R.id.photo);
            holder.payButton = (Button) rowView.findViewById(R.id.pay_button);
            holder.trackingButton = (Button) rowView.findViewById(R.id.tracking_button);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder)rowView.getTag();
        }

        order = getItem(position);

        // "0.##" prints at most two decimals and drops trailing zeros, so 150.0 shows as "150" and
        // 99.5 as "99.5"; the date pattern is day/month/year.
        NumberFormat nf = new DecimalFormat("0.##");
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        holder.orderId.setText("Pedido #" + order.getId());
        holder.orderCreatedDate.setText(df.format(order.getCreatedDate()));
        holder.productName.setText(order.getProduct().getName());
        holder.productSize.setText(order.getProduct().getSizeDescription());
        holder.quantity.setText("Cantidad: " + order.getQuantity());
        holder.price.setText("Precio: $" + nf.format(order.getTotalPrice()));

        // The estimated delivery line appears only when a date exists; GONE also removes its space
        // from the row.
        if (order.getEstimatedDeliveryDate() != null) {
            holder.estimatedDeliveryDate.setText("Entrega estimada: "
                    + df.format(order.getEstimatedDeliveryDate()));
            holder.estimatedDeliveryDate.setVisibility(View.VISIBLE);
        } else {
            holder.estimatedDeliveryDate.setVisibility(View.GONE);
        }

        // "none" and any unknown code hide the shipping line, while "standard" and "fast" show it
        // with their own labels; the codes are compared with equals on getShipping(), which
        // therefore must not be null.
        if (order.getShipping().equals("none")) {
            holder.shipping.setVisibility(View.GONE);
        } else {
            holder.shipping.setVisibility(View.VISIBLE);
            if (order.getShipping().equals("standard")) {
                holder.shipping.setText("Envío: Standard");
            } else if (order.getShipping().equals("fast")) {
                holder.shipping.setText("Envío: Express");
            } else {
                holder.shipping.setVisibility(View.GONE);
            }
        }



        // Each known status code gets its own label and color. Every branch sets the pay button's
        // visibility because a recycled row would otherwise keep the button of another order, and
        // only "payment_pending" shows it; an unknown code blanks the label.
        if (order.getStatus().equals("upload_pending")) {
            holder.status.setText("Pendiente subida fotos");
            holder.status.setTextColor(Color.rgb(237, 28, 36));
            holder.payButton.setVisibility(View.GONE);

        } else if (order.getStatus().equals("payment_pending")) {
            holder.status.setText("Pendiente de pago");
            holder.status.setTextColor(Color.rgb(237, 28, 36));
            // The listener captures this row's order, so it is replaced on each bind and pays for
            // the order now shown.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts the MercadoPago checkout for the order's preference id, with the
                    // public key read from the application's metadata under
                    // "mercadopago_public_key".
                    new MercadoPago.StartActivityBuilder()
                            .setActivity(_activity)
                            .setPublicKey(((MelrorelApplication)_activity.getApplication())
                                    .getMetaData("mercadopago_public_key"))
                            .setCheckoutPreferenceId(order.getMercadoPagoPreferenceId())
                            .startCheckoutActivity();

                }
            });
            holder.payButton.setVisibility(View.VISIBLE);

        } else if (order.getStatus().equals("impression_pending")) {
            holder.status.setText("Pedido en impresión");
            holder.status.setTextColor(Color.rgb(191, 155, 19));
            holder.payButton.setVisibility(View.GONE);

        } else if (order.getStatus().equals("ready_for_shipment")) {
            holder.status.setText("Listo para enviar");
            holder.status.setTextColor(Color.rgb(190, 120, 19));
            holder.payButton.setVisibility(View.GONE);

        } else if (order.getStatus().equals("on_the_way")) {
            holder.status.setText("En camino");
            holder.status.setTextColor(Color.rgb(32, 106, 123));
            holder.payButton.setVisibility(View.GONE);

        } else if (order.getStatus().equals("shipped")) {
            holder.status.setText("Entregado");
            holder.status.setTextColor(Color.rgb(86, 182, 140));
            holder.payButton.setVisibility(View.GONE);

        } else if (order.getStatus().equals("cancelled")) {
            holder.status.setText("Cancelado");
            holder.status.setTextColor(Color.rgb(179, 179, 179));
            holder.payButton.setVisibility(View.GONE);

        } else {
            holder.status.setText("");
            holder.payButton.setVisibility(View.GONE);
        }

        // The tracking button shows only for a non-empty URL; the null check comes first so
        // length() is never called on null.
        if (order.getTrackingUrl() != null && order.getTrackingUrl().length() > 0) {
            holder.trackingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToUrl(order.getTrackingUrl(), _activity);
                }
            });
            holder.trackingButton.setVisibility(View.VISIBLE);
        } else {
            holder.trackingButton.setVisibility(View.GONE);
        }

        // Photo
        String photoUrl = _apiClient.getImageThumbnailUrl("photos/" + order.getFirstPhotoFileName(),
                dpToPx(280), dpToPx(280));
        // The URL asks the API for the first photo at 280 dp square in pixels, and Glide
        // center-crops it into the view with a placeholder while it loads.
        Glide.with(getContext()).load(photoUrl).centerCrop()
                .placeholder(R.drawable.photo_placeholder).into(holder.photo);

        return rowView;
    }

    private static int dpToPx(int dp) {
        // The product is cast to int, so fractions are cut off: 280 dp gives 560 px at density 2.0
        // and 420 px at density 1.5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Caches the row's child views so each bind only sets values.
     */
    private static class ViewHolder {

        TextView orderId;
        TextView orderCreatedDate;
        TextView productName;
        TextView productSize;
        TextView quantity;
        TextView price;
        TextView shipping;
        TextView estimatedDeliveryDate;
        TextView status;
        ImageView photo;
        Button payButton;
        Button trackingButton;
    }
}
