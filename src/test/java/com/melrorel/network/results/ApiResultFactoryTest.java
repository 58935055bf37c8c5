/*
 * Feeds hand-written JSON replies to ApiResultFactory's parse methods and checks the objects they
 * build: errors, products, created orders, order lists and login. The cases show which fields are
 * required, whose absence throws JSONException, and which optional fields come back as null or
 * empty rather than failing.
 */
package com.melrorel.network.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melrorel.model.OrderInfo;
import com.melrorel.model.Product;
import com.melrorel.network.ApiError;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApiResultFactoryTest {
    /**
     * A complete product object shared by the products and orders tests; removing one field from
     * it shows which fields are required.
     */
    private static final String PRODUCT = "{\"id\":3,\"name\":\"Fotolibro\",\"type\":\"photobook\",\"sizeDescription\":\"15 x 20\","
            + "\"photoCountDescription\":\"10 fotos\",\"priceDescription\":\"$ 900\",\"description\":\"d\",\"imageFile\":\"photobook.png\","
            + "\"price\":900.5,\"shippingCost\":60,\"fastShippingCost\":150,\"photoCount\":10,\"minPhotoWidth\":600,"
            + "\"minPhotoHeight\":800,\"photoWidth\":1200,\"photoHeight\":1600}";

    private final ApiResultFactory _factory = new ApiResultFactory();

    private static JSONObject json(String json) throws JSONException {
        return new JSONObject(json);
    }

    @Test
    public void errorsAreReadFromTheReply() throws JSONException {
        // A reply with "hasError" false yields no error at all.
        assertNull(_factory.parseError(json("{\"hasError\":false,\"result\":{}}")));
        ApiError error = _factory.parseError(json("{\"hasError\":true,\"error\":{\"message\":\"m\",\"code\":\"c\"}}"));
        assertEquals("m", error.getMessage());
        assertEquals("c", error.getCode());
        // Without an "error" object the message falls back to "Api Error" and the code is null.
        ApiError bare = _factory.parseError(json("{\"hasError\":true}"));
        assertEquals("Api Error", bare.getMessage());
        assertNull(bare.getCode());
        try {
            // A reply lacking "hasError" is not treated as error-free; parsing throws instead.
            _factory.parseError(json("{\"result\":{}}"));
            fail("a reply without hasError is malformed");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void productsNeedEveryField() throws JSONException {
        ProductsApiResult result = _factory.parseProducts(json("{\"result\":{\"isValid\":true,\"products\":[" + PRODUCT + "]}}"));
        Product product = result.getProducts().get(0);
        assertEquals("photobook", product.getType());
        assertEquals(900.5f, product.getPrice(), 0);
        assertEquals(1600, product.getPhotoHeight());

        // An invalid reply yields null products and keeps the reason.
        ProductsApiResult update = _factory.parseProducts(json("{\"result\":{\"isValid\":false,\"reason\":\"must_update_app\"}}"));
        assertNull(update.getProducts());
        assertEquals(ProductsApiResult.REASON_MUST_UPDATE_APP, update.getReason());
        try {
            // The replace must match the exact text, comma included; otherwise the JSON would be
            // unchanged, parsing would succeed and fail() would be reached.
            _factory.parseProducts(json("{\"result\":{\"isValid\":true,\"products\":[" + PRODUCT.replace("\"photoCount\":10,", "") + "]}}"));
            fail("a product without its photo count is malformed");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void createdOrderListsThePhotosToUploadAndAnOptionalPreference() throws JSONException {
        // "a,b" is split on commas into a list. A JSON null preference id comes back as null, and
        // no errors are reported.
        CreateOrderApiResult created = _factory.parseCreateOrder(json(
                "{\"result\":{\"isValid\":true,\"orderId\":7,\"photosToUpload\":\"a,b\",\"mercadoPagoPreferenceId\":null}}"));
        assertEquals(Integer.valueOf(7), created.getOrderId());
        assertEquals(Arrays.asList("a", "b"), created.getPhotosToUpload());
        assertNull(created.getMercadoPagoPreferenceId());
        assertFalse(created.hasErrors());

        // An empty string gives an empty list, not a list holding one empty name. The "errors"
        // object becomes a list of errors with their codes.
        CreateOrderApiResult nothing = _factory.parseCreateOrder(json(
                "{\"result\":{\"isValid\":false,\"photosToUpload\":\"\",\"errors\":{\"email\":\"invalid_email\"}}}"));
        assertEquals(Collections.emptyList(), nothing.getPhotosToUpload());
        assertEquals("invalid_email", nothing.getErrors().get(0).getErrorCode());
    }

    @Test
    public void ordersAndUsersKeepTheirOptionalFieldsNull() throws Exception {
        OrdersApiResult orders = _factory.parseOrders(json("{\"result\":{\"orders\":[{\"id\":1,\"product\":" + PRODUCT
                + ",\"photo\":\"p.jpg\",\"photoCount\":10,\"totalPrice\":960,\"quantity\":1,\"status\":\"payment_pending\","
                + "\"mercadoPagoPreferenceId\":\"pref\",\"shipping\":\"standard\",\"trackingUrl\":null,"
                + "\"estimatedDeliveryDate\":\"2026-12-29\",\"createdDate\":\"fecha\"}]}}"));
        OrderInfo order = orders.getOrders().get(0);
        // The delivery date is read as yyyy-MM-dd in the default time zone, the same pattern the
        // expected value uses.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-29"), order.getEstimatedDeliveryDate());
        // A created date that does not parse gives null instead of failing the whole reply, and a
        // JSON null tracking URL gives null.
        assertNull(order.getCreatedDate());
        assertNull(order.getTrackingUrl());
        // A result without "orders" gives null orders, not an empty list.
        assertNull(_factory.parseOrders(json("{\"result\":{}}")).getOrders());

        LoginApiResult login = _factory.parseLogin(json(
                "{\"result\":{\"isValid\":true,\"accessToken\":\"t\",\"user\":{\"id\":4,\"firstname\":\"Ana\",\"lastname\":null,\"email\":\"a@b.c\"}}}"));
        // With a null last name the full name is the first name alone, and the missing phone stays
        // null.
        assertEquals("Ana", login.getUser().getFullname());
        assertNull(login.getUser().getPhone());
        assertTrue(login.isValid());
    }
}
