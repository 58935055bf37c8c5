/*
 * Drives the confirmation screen over a prepared current order. It checks the price breakdown, the
 * order creation and the photo upload through the upload dialog. After that comes either the
 * checkout, started for a result, or the thanks screen when nothing is left to pay. filledOrder
 * sets the order up as the form would and saves it. uploaded() waits for the upload dialog to
 * close before the checks read its final state.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.dialogs.UploadPhotosDialog;
import com.melrorel.melrorel.R;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest extends AppDriver {

    /** The prepared photo pack order as the order form leaves it. */
    private Order filledOrder(int quantity, boolean fastShipping, String promoCode) throws Exception {
        // The fixture also makes the order the application's current order, so the setters below
        // change that order before it is saved.
        signedIn();
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        order.setQuantity(quantity);
        order.setUseFastShipping(fastShipping);
        order.setEmail("ana@example.com");
        order.setPhone("1155550000");
        order.setFullname("Ana Pérez");
        order.setStreet("Calle Falsa 123");
        order.setAddressObservations("");
        order.setProvince("Buenos Aires");
        order.setDistrict("Palermo");
        order.setZipCode("1414");
        order.setPromoCode(promoCode);
        order.setSendAsGift(false);
        application.saveCurrentOrder();
        return order;
    }

    private Activity confirm(float promoCodeDiscount) {
        // The discount is passed as a float extra, the way the order form passes it.
        return device.Device.start(new Intent(application, ConfirmOrderActivity.class).putExtra("promoCodeDiscount", promoCodeDiscount));
    }

    private static UploadPhotosDialog uploaded() {
        // Done once an upload dialog that was shown is no longer showing. The first upload dialog
        // in the shown list is then returned, or null if there is none.
        waitFor("the upload", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof UploadPhotosDialog && !dialog.isShowing()) {
                    return true;
                }
            }
            return false;
        });
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UploadPhotosDialog) {
                return (UploadPhotosDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void showsTheTotalsCreatesTheOrderUploadsThePhotosAndOpensTheCheckout() throws Exception {
        Order order = filledOrder(2, true, "DESCUENTO50");
        Activity confirm = confirm(50f);
        // Classic at quantity 2 with express shipping: the subtotal is 2 × 250 = 500 and shipping
        // is $90 per unit, so the total is 500 + 180 − 50 = 630.
        assertEquals("$ 250", text(confirm, R.id.unit_price));
        assertEquals("$ 90", text(confirm, R.id.shipping_price));
        assertEquals("$ 500", text(confirm, R.id.subtotal_price));
        assertEquals("$ -50", text(confirm, R.id.promocode_discount));
        assertEquals("$ 630", text(confirm, R.id.total_price));
        assertFalse(shown(confirm, R.id.gift_container));

        click(confirm, R.id.confirmation_button);
        UploadPhotosDialog upload = uploaded();
        assertFalse(upload.wasCancelled());
        // All five photos count as uploaded: the large one and four copies of the small one.
        assertEquals("5 de 5 fotos", ((TextView) upload.findViewById(R.id.progress_text)).getText().toString());
        assertEquals(100, ((ProgressBar) upload.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("Las fotos se subieron con éxito", dialogText(R.id.message));
        // A finished upload clears the current order and keeps the order's contact details as the
        // last form info.
        assertNull(application.getCurrentOrder());
        assertEquals("ana@example.com", application.getLastOrderFormInfo().getEmail());

        File dir = new File(application.getFilesDir(), "orderPhotos");
        for (Photo photo : order.getPhotos()) {
            // Each photo's content hash is the MD5 of its final image file, as 32 zero-padded hex
            // digits, followed by the photo's id.
            byte[] image = Files.readAllBytes(new File(dir, photo.getImageFinalFileName()).toPath());
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image)));
            assertEquals(md5 + photo.getId(), photo.getContentHash());
        }

        clickDialog(R.id.action_button);
        // The dialog's button starts the checkout with request code 12, carrying a checkout
        // preference id from the API.
        assertEquals(12, shadowOf(confirm).peekNextStartedActivityForResult().requestCode);
        Intent checkout = startedForResult(confirm);
        assertTrue(checkout.getStringExtra("checkoutPreferenceId").startsWith("pref-"));
        // The checkout screen runs and its own result, a cancel, is handed back. A cancelled
        // payment starts nothing and leaves a dialog showing.
        Activity paying = device.Device.start(checkout);
        shadowOf(confirm).receiveResult(checkout, shadowOf(paying).getResultCode(), shadowOf(paying).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paying).getResultCode());
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        assertTrue(dialogShowing());

        // Paid, as the checkout stand-in never answers: only this test says so.
        shadowOf(confirm).receiveResult(checkout, Activity.RESULT_OK, new Intent().putExtra("payment", "{\"id\":81}"));
        Intent thanks = nextIntent(confirm);
        assertEquals(ThanksActivity.class.getName(), thanks.getComponent().getClassName());
        // The thanks screen gets the total charged, 630, and the product name.
        assertEquals(630f, thanks.getFloatExtra("totalPrice", 0), 0);
        assertEquals("PhotoPrint Classic", thanks.getStringExtra("productName"));
    }

    @Test
    public void goesToThanksWhenThereIsNothingToPay() throws Exception {
        filledOrder(1, false, "REGALO");
        // The discount is far above the order's price. At quantity 1 with standard shipping, which
        // is 0 for the classic, there is no shipping row and the total shows $ 0.
        Activity confirm = confirm(100000f);
        assertFalse(shown(confirm, R.id.shipping_container));
        assertEquals("$ 0", text(confirm, R.id.total_price));

        click(confirm, R.id.confirmation_button);
        uploaded();
        // With nothing to pay, the upload leads straight to the thanks screen, which shows an
        // order id other than 0.
        Activity thanks = next(confirm);
        assertTrue(thanks instanceof ThanksActivity);
        assertFalse(text(thanks, R.id.id).equals("0"));

        click(thanks, R.id.my_orders_button);
        // My orders starts two screens, home and my orders, in either order.
        assertEquals(new HashSet<>(Arrays.asList(HomeActivity.class.getName(), MyOrdersActivity.class.getName())),
                new HashSet<>(Arrays.asList(nextIntent(thanks).getComponent().getClassName(), nextIntent(thanks).getComponent().getClassName())));
    }

    @Test
    public void chargesStandardShippingPerUnitWithoutAPromoCode() throws Exception {
        // This order is only put in place, not prepared or saved, since the test reads just the
        // prices.
        signedIn();
        Order order = new Order(OrderFixtures.photobook());
        order.setQuantity(3);
        order.setUseFastShipping(false);
        order.setStreet("Calle 1");
        order.setPromoCode("");
        order.setSendAsGift(true);
        order.setGiftDeliveryDate(new java.util.Date());
        application.setCurrentOrder(order);
        Activity confirm = confirm(0f);
        assertEquals(string(R.string.confirm_order_standard_shipping), text(confirm, R.id.shipping_label));
        // Photobook at 3 units: 3 × 900 = 2700, plus standard shipping of 3 × 60 = 180, gives
        // 2880, with no promo row for an empty code.
        assertEquals("$ 2700", text(confirm, R.id.subtotal_price));
        assertFalse(shown(confirm, R.id.promocode_container));
        assertEquals("$ 2880", text(confirm, R.id.total_price));
        assertTrue(shown(confirm, R.id.gift_container));
    }
}
