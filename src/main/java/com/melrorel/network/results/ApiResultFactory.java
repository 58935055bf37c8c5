/*
 * Turns JSON responses from the server into typed result objects for the caller. Each public parse
 * method takes the whole response and reads its nested "result" object. The exceptions are
 * parseError, which reads the top level, and parseEmpty, which reads nothing. Nested objects go to
 * the private helpers: users to parseUser, product arrays to parseProductList and parseProduct,
 * order arrays to parseOrderList and parseOrder (which reuses parseProduct), and error maps to
 * parseFormErrorList. Fields read with get* are required and their JSONException propagates, while
 * fields guarded by has or isNull become null when absent. No state is kept between calls.
 */
package com.melrorel.network.results;

import android.text.TextUtils;

import com.melrorel.model.FormError;
import com.melrorel.model.OrderInfo;
import com.melrorel.model.Product;
import com.melrorel.model.User;
import com.melrorel.network.ApiError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResultFactory {

    /**
     * Returns null when hasError is false, so a null result means no error; a missing hasError key
     * throws instead. When hasError is true, the error object supplies message and code, each null
     * if its key is absent. Without an error object, only a fixed generic message is passed to
     * ApiError.
     */
    public ApiError parseError(JSONObject result) throws JSONException {
        ApiError e = null;
        boolean hasError = result.getBoolean("hasError");
        if (hasError)
        {
            if (result.has("error"))
            {
                JSONObject errorJson = result.getJSONObject("error");
                String message = null;
                if (errorJson.has("message"))
                {
                    message = errorJson.getString("message");
                }
                String code = null;
                if (errorJson.has("code"))
                {
                    code = errorJson.getString("code");
                }
                e = new ApiError(message, code);
            }
            else
            {
                e = new ApiError("Api Error");
            }
        }
        return e;
    }

    /**
     * The response is not read; any JSON yields a new empty result.
     */
    public EmptyApiResult parseEmpty(JSONObject result) throws JSONException {
        return new EmptyApiResult();
    }

    /**
     * Only isValid is required. user, accessToken and reason stay null when their keys are absent,
     * as in the invalid_signature example, which carries only isValid and reason.
     */
    public LoginApiResult parseLogin(JSONObject result) throws JSONException {
        JSONObject jsonObject = result.getJSONObject("result");
        boolean isValid = jsonObject.getBoolean("isValid");
        User user = null;
        if (jsonObject.has("user")) {
            user = parseUser(jsonObject.getJSONObject("user"));
        }
        String accessToken = null;
        if (jsonObject.has("accessToken")) {
            accessToken = jsonObject.getString("accessToken");
        }
        String reason = null;
        if (jsonObject.has("reason")) {
            reason = jsonObject.getString("reason");
        }
        return new LoginApiResult(isValid, accessToken, user, reason);
    }

    /**
     * Reads the same fields as parseLogin plus form errors. The errors list is never null here: it
     * is empty when the response has no errors map, which SignupApiResult.hasErrors relies on.
     */
    public SignupApiResult parseSignup(JSONObject result) throws JSONException {
        JSONObject jsonObject = result.getJSONObject("result");
        boolean isValid = jsonObject.getBoolean("isValid");
        User user = null;
        if (jsonObject.has("user")) {
            user = parseUser(jsonObject.getJSONObject("user"));
        }
        String accessToken = null;
        if (jsonObject.has("accessToken")) {
            accessToken = jsonObject.getString("accessToken");
        }
        List<FormError> errors = parseFormErrorList(jsonObject);
        String reason = null;
        if (jsonObject.has("reason")) {
            reason = jsonObject.getString("reason");
        }
        return new SignupApiResult(isValid, accessToken, user, errors, reason);
    }

    /**
     * products stays null when the key is absent, which differs from an empty array, which gives
     * an empty list; reason is optional.
     */
    public ProductsApiResult parseProducts(JSONObject result) throws JSONException {
        JSONObject jsonObject = result.getJSONObject("result");
        boolean isValid = jsonObject.getBoolean("isValid");
        List<Product> products = null;
        if (jsonObject.has("products")) {
            products = parseProductList(jsonObject.getJSONArray("products"));
        }
        String reason = null;
        if (jsonObject.has("reason")) {
            reason = jsonObject.getString("reason");
        }
        return new ProductsApiResult(isValid, products, reason);
    }

    /**
     * Unlike the other result parsers, no isValid flag is read; a response without an orders key
     * gives a result whose list is null.
     */
    public OrdersApiResult parseOrders(JSONObject result) throws JSONException {
        JSONObject jsonObject = result.getJSONObject("result");
        List<OrderInfo> orders = null;
        if (jsonObject.has("orders")) {
            orders = parseOrderList(jsonObject.getJSONArray("orders"));
        }
        return new OrdersApiResult(orders);
    }

    /**
     * promoCodeDiscount is read as a double and narrowed to float. It stays null when absent, so
     * callers can tell a missing field from a discount of zero.
     */
    public PrevalidateOrderApiResult parsePrevalidateOrder(JSONObject result) throws JSONException {
        JSONObject jsonObject = result.getJSONObject("result");
        boolean isValid = jsonObject.getBoolean("isValid");
        ArrayList<FormError> errors = parseFormErrorList(jsonObject);
        Float promoCodeDiscount = null;
        if (jsonObject.has("promoCodeDiscount")) {
            promoCodeDiscount = (float)jsonObject.getDouble("promoCodeDiscount");
        }
        return new PrevalidateOrderApiResult(isValid, errors, promoCodeDiscount);
    }

    /**
     * orderId and photosToUpload are optional. The photo names arrive as one comma-separated
     * string and are split into a list before the result is built.
     */
    public CreateOrderApiResult parseCreateOrder(JSONObject result) throws JSONException {
        JSONObject jsonObject = result.getJSONObject("result");
        boolean isValid = jsonObject.getBoolean("isValid");
        ArrayList<FormError> errors = parseFormErrorList(jsonObject);
        Integer orderId = null;
        if (jsonObject.has("orderId")) {
            orderId = jsonObject.getInt("orderId");
        }
        String photosToUploadString = null;
        if (jsonObject.has("photosToUpload")) {
            photosToUploadString = jsonObject.getString("photosToUpload");
        }
        String mercadoPagoPreferenceId = null;
        // isNull is also true for a missing key, and it catches an explicit JSON null, which then
        // leaves the id as Java null.
        if (jsonObject.has("mercadoPagoPreferenceId") && !jsonObject.isNull("mercadoPagoPreferenceId")) {
            mercadoPagoPreferenceId = jsonObject.getString("mercadoPagoPreferenceId");
        }
        List<String> photosToUpload = null;
        // Android's TextUtils.split returns an empty array for an empty string, so "" gives an
        // empty list, while "a.jpg,b.jpg" gives two names. Arrays.asList wraps the array in a
        // fixed-size list, so callers cannot add to it or remove from it.
        if (photosToUploadString != null) {
            photosToUpload = Arrays.asList(TextUtils.split(photosToUploadString, ","));
        }
        return new CreateOrderApiResult(isValid, errors, orderId, photosToUpload, mercadoPagoPreferenceId);
    }

    /**
     * Builds one FormError per key of the optional errors object, with the key as the field and
     * its value as the message. The second ApiResult example gives three entries: firstname,
     * lastname and phone. Returns an empty list when errors is absent, and drops a value that
     * fails getString without failing the whole parse.
     */
    private ArrayList<FormError> parseFormErrorList(JSONObject result) throws JSONException {
        ArrayList<FormError> errors = new ArrayList<>();
        if (result.has("errors")) {
            JSONObject errorsJson = result.getJSONObject("errors");
            Iterator<String> iterator = errorsJson.keys();
            while( iterator.hasNext() ) {
                String key = iterator.next();
                try
                {
                    errors.add(new FormError(key, errorsJson.getString(key)));
                }
                catch (JSONException e)
                {
                    //skip entries that can't be read as a string
                }
            }
        }
        return errors;
    }

    /**
     * Any element that is not a JSON object makes getJSONObject throw, which aborts the whole list
     * rather than skipping that element; the list keeps the array's order.
     */
    private List<Product> parseProductList(JSONArray productsJson) throws JSONException {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < productsJson.length(); ++i) {
            JSONObject productJson = productsJson.getJSONObject(i);
            Product product = parseProduct(productJson);
            products.add(product);
        }
        return products;
    }

    /**
     * Every product field is required: a missing key or a value of the wrong type throws
     * JSONException. The three money values are read as double and narrowed to float.
     */
    private Product parseProduct(JSONObject productJson) throws JSONException {
        Product product = null;
        if (productJson != null) {
            int id = productJson.getInt("id");
            String name = productJson.getString("name");
            String type = productJson.getString("type");
            String sizeDescription = productJson.getString("sizeDescription");
            String photoCountDescription = productJson.getString("photoCountDescription");
            String priceDescription = productJson.getString("priceDescription");
            String description = productJson.getString("description");
            String imageFile = productJson.getString("imageFile");
            float price = (float) productJson.getDouble("price");
            float shippingCost = (float) productJson.getDouble("shippingCost");
            float fastShippingCost = (float) productJson.getDouble("fastShippingCost");
            int photoCount = productJson.getInt("photoCount");
            int minPhotoWidth = productJson.getInt("minPhotoWidth");
            int minPhotoHeight = productJson.getInt("minPhotoHeight");
            int photoWidth = productJson.getInt("photoWidth");
            int photoHeight = productJson.getInt("photoHeight");
            product = new Product(id, name, type, sizeDescription, photoCountDescription, priceDescription, description, imageFile, price, shippingCost, fastShippingCost, photoCount, minPhotoWidth, minPhotoHeight, photoWidth, photoHeight);
        }
        return product;
    }

    private List<OrderInfo> parseOrderList(JSONArray ordersJson) throws JSONException {
        List<OrderInfo> orders = new ArrayList<>();
        for (int i = 0; i < ordersJson.length(); ++i) {
            JSONObject orderJson = ordersJson.getJSONObject(i);
            OrderInfo order = parseOrder(orderJson);
            orders.add(order);
        }
        return orders;
    }

    /**
     * The required keys are id, product, photo, photoCount, totalPrice, quantity, status and
     * shipping. The preference id, the tracking URL and both dates may be missing or JSON null.
     */
    private OrderInfo parseOrder(JSONObject orderJson) throws JSONException {
        OrderInfo order = null;
        if (orderJson != null) {
            // A new formatter is created for each order, so no instance is shared between calls.
            // Dates are read as year-month-day in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            int id = orderJson.getInt("id");
            Product product = parseProduct(orderJson.getJSONObject("product"));
            String firstPhotoFileName = orderJson.getString("photo");
            int photoCount = orderJson.getInt("photoCount");
            float totalPrice = (float) orderJson.getDouble("totalPrice");
            int quantity = orderJson.getInt("quantity");
            String status = orderJson.getString("status");
            String mercadoPagoPreferenceId = null;
            if (!orderJson.isNull("mercadoPagoPreferenceId")) mercadoPagoPreferenceId = orderJson.getString("mercadoPagoPreferenceId");
            String shipping = orderJson.getString("shipping");
            String trackingUrl = null;
            if (!orderJson.isNull("trackingUrl")) trackingUrl = orderJson.getString("trackingUrl");
            String estimatedDeliveryDateString = null;
            if (!orderJson.isNull("estimatedDeliveryDate")) estimatedDeliveryDateString = orderJson.getString("estimatedDeliveryDate");
            Date estimatedDeliveryDate = null;
            // A date string that does not match the pattern leaves the date null instead of
            // failing the order; the created date below follows the same rule.
            if (estimatedDeliveryDateString != null) {
                try {
                    estimatedDeliveryDate = dateFormat.parse(estimatedDeliveryDateString);
                } catch (ParseException e) {
                    //unparseable dates stay null
                }
            }
            String createdDateString = null;
            if (!orderJson.isNull("createdDate")) createdDateString = orderJson.getString("createdDate");
            Date createdDate = null;
            if (createdDateString != null) {
                try {
                    createdDate = dateFormat.parse(createdDateString);
                } catch (ParseException e) {
                    //unparseable dates stay null
                }
            }
            order = new OrderInfo(id, product, firstPhotoFileName, photoCount, totalPrice, quantity, status, mercadoPagoPreferenceId, shipping, trackingUrl, estimatedDeliveryDate, createdDate);
        }
        return order;
    }

    /**
     * Only id is required; every other field becomes null when missing or JSON null. hasPassword
     * is a Boolean, so an unknown value stays null rather than becoming false.
     */
    private User parseUser(JSONObject userJson) throws JSONException {
        User user = null;
        if (userJson != null) {
            int id = userJson.getInt("id");
            String firstname = null;
            if (!userJson.isNull("firstname")) firstname = userJson.getString("firstname");
            String lastname = null;
            if (!userJson.isNull("lastname")) lastname = userJson.getString("lastname");
            String email = null;
            if (!userJson.isNull("email")) email = userJson.getString("email");
            String facebookUserId = null;
            if (!userJson.isNull("facebookUserId")) facebookUserId = userJson.getString("facebookUserId");
            Boolean hasPassword = null;
            if (!userJson.isNull("hasPassword")) hasPassword = userJson.getBoolean("hasPassword");
            String phone = null;
            if (!userJson.isNull("phone")) {
                phone = userJson.getString("phone");
            }

            // The constructor takes the id, names and email; the remaining three fields are
            // applied through setters and may be null on the User.
            user = new User(id, firstname, lastname, email);
            user.setFacebookUserId(facebookUserId);
            user.setHasPassword(hasPassword);
            user.setPhone(phone);
        }
        return user;
    }
}
