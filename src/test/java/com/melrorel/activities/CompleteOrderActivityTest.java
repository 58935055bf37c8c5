/*
 * Checks the order form for the current order. It covers prefilling, shipping options that depend
 * on the product, the total as the quantity changes, and the gift fields and date picker. It also
 * covers promo code and field checks, some made locally and some by the API, before the form
 * starts the confirmation for a result.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.Spinner;

import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.melrorel.R;
import com.melrorel.model.LastOrderFormInfo;
import com.melrorel.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CompleteOrderActivityTest extends AppDriver {

    private Activity form() {
        return device.Device.start(new Intent(application, CompleteOrderActivity.class));
    }

    /**
     * Continuing sends the code for prevalidation, and the wait ends once the complete_order view
     * is shown again.
     */
    private static void promo(Activity form, String code) {
        type(form, R.id.promo_code, code);
        click(form, R.id.continue_button);
        waitFor("the prevalidation of " + code, () -> shown(form, R.id.complete_order));
    }

    @Test
    public void formIsPrefilledAndItsPromoCodesAndFieldsArePrevalidated() {
        signedIn();
        // The saved phone is null, yet the form shows a phone below, so that field is filled from
        // a source other than this saved info.
        application.saveLastOrderFormInfo(new LastOrderFormInfo("ultimo@example.com", null, "Luis Gómez", "Calle Falsa 123",
                "2º B", "Buenos Aires", "Palermo", "1414"));
        application.setCurrentOrder(new Order(OrderFixtures.classic()));
        Activity form = form();
        assertEquals("ultimo@example.com", text(form, R.id.email));
        assertEquals("1155550000", text(form, R.id.phone));
        assertEquals("Luis Gómez", text(form, R.id.fullname));
        assertEquals("Calle Falsa 123", text(form, R.id.street));
        // The classic product's standard shipping price is 0, so that option is hidden and express
        // is offered.
        assertFalse(shown(form, R.id.standard_shipping_container));
        assertTrue(shown(form, R.id.express_shipping));

        ((Spinner) form.findViewById(R.id.quantity)).setSelection(2);
        device.Device.idle();
        assertEquals("$ 1020", text(form, R.id.total_price));

        click(form, R.id.send_as_gift);
        assertTrue(shown(form, R.id.send_as_gift_container));
        type(form, R.id.from, "Luis");
        type(form, R.id.to, "Ana");
        click(form, R.id.continue_button);
        // With the gift option on, a blank message is caught locally and the form stays open.
        assertEquals(string(R.string.error_not_blank), text(form, R.id.message_error));
        type(form, R.id.message, "¡Feliz cumpleaños!");
        click(form, R.id.date);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Clicking the date field opens a DatePickerDialog, the latest dialog shown, and the date
        // is set and confirmed through its positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertFalse(text(form, R.id.date).isEmpty());

        // A malformed email and an expired code are both reported after one prevalidation, and the
        // code's description stays hidden.
        type(form, R.id.email, "ultimo@sin-dominio");
        promo(form, "VERANO2019");
        assertEquals(string(R.string.error_invalid), text(form, R.id.email_error));
        assertEquals(string(R.string.error_expired_code), text(form, R.id.promo_code_error));
        assertFalse(shown(form, R.id.promo_code_description));

        type(form, R.id.email, "ultimo@example.com");
        promo(form, "BIENVENIDA");
        assertEquals(string(R.string.error_used_code), text(form, R.id.promo_code_error));
        promo(form, "NOEXISTE");
        assertEquals(string(R.string.error_invalid_code), text(form, R.id.promo_code_error));

        // A valid code passes, so continuing opens the confirmation with the code's discount as
        // the promoCodeDiscount extra, and the form's values are written into the current order.
        type(form, R.id.promo_code, "DESCUENTO50");
        click(form, R.id.continue_button);
        waitFor("the confirmation", () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(50f, (Float) confirm.getSerializableExtra("promoCodeDiscount"), 0);
        Order order = application.getCurrentOrder();
        assertEquals(Integer.valueOf(3), order.getQuantity());
        assertTrue(order.getUseFastShipping());
        assertEquals("¡Feliz cumpleaños!", order.getGiftMessage());
        // Only the day is compared, as the picker chose a day and not a time.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), dayOfYear(order));
        assertEquals(Order.Steps.CompleteOrder, order.getCurrentStep());
    }

    private static int dayOfYear(Order order) {
        Calendar date = Calendar.getInstance();
        date.setTime(order.getGiftDeliveryDate());
        return date.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void localFieldErrorsStopTheOrder() {
        signedIn();
        application.setCurrentOrder(new Order(OrderFixtures.photobook()));
        Activity form = form();
        // The photobook has a standard shipping price, so that option shows.
        assertTrue(shown(form, R.id.standard_shipping));
        // With no saved form info, the full name is still prefilled.
        assertEquals("Ana Pérez", text(form, R.id.fullname));
        click(form, R.id.continue_button);
        assertEquals(string(R.string.error_not_blank), text(form, R.id.street_error));
        assertEquals(string(R.string.error_not_blank), text(form, R.id.zip_code_error));
        assertTrue(shown(form, R.id.complete_order));
        // A blank street and zip code stop the order before any screen starts.
        assertEquals(null, shadowOf(form).peekNextStartedActivity());
    }
}
