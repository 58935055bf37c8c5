/*
 * Wraps a JSON HTTP API with one method per endpoint. Each method builds a parameter map, picks an
 * endpoint-specific parser and passes both to a sendGetRequest or sendPostRequest overload. That
 * overload resolves the URL, adds an x-auth-token header when asked and chooses the async or sync
 * client. Every outcome then goes through createResponseHandler, which turns it into an
 * ApiResponse holding a parsed ApiResult or an ApiError and passes it to the caller's ApiCallback.
 * The access token is the shared state: the login and signup wrappers store it on success, logout
 * clears it, and requests that opt in send it as a header. Login and signup parameters also carry
 * an HMAC signature computed from the API secret.
 */
package com.melrorel.network;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.melrorel.model.Product;
import com.melrorel.network.results.ApiResult;
import com.melrorel.network.results.ApiResultFactory;
import com.melrorel.network.results.LoginApiResult;
import com.melrorel.network.results.SignupApiResult;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Converts a successful JSON body into a typed ApiResult for one endpoint. It runs only after
     * parseError found no error, and a JSONException it throws is turned into an ApiError by the
     * response handler.
     */
    private interface ParseResult {
        public ApiResult parse(JSONObject jsonObject) throws JSONException;
    }

    private static final String LOG_TAG = ApiClient.class.getSimpleName();
    /**
     * Parser for endpoints whose reply has no payload beyond the error check; forgotPassword uses
     * it.
     */
    private ParseResult _emptyResultParse = new ParseResult() {
        @Override
        public ApiResult parse(JSONObject jsonObject) throws JSONException {
            return new ApiResultFactory().parseEmpty(jsonObject);
        }
    };

    /**
     * Key for the HMAC in addSignature, used only by the signed login and signup requests.
     */
    private String _apiSecret;
    /**
     * Base URL that every action path is concatenated onto with no separator added, so it must end
     * where a path can begin.
     */
    private String _serverUrl;
    /**
     * Written by the login and signup callbacks and read when headers are built; all access goes
     * through synchronized methods on this instance.
     */
    private String _accessToken;
    /**
     * Sent as appVersion on the login, signup and product requests.
     */
    private int _applicationVersion;
    /**
     * The async client keeps the library's default timeout; the sync client is used only by
     * uploadPhotoSync and gets a 30-second timeout below.
     */
    private AsyncHttpClient _asyncHttpClient;
    private SyncHttpClient _syncHttpClient;

    public ApiClient(String apiSecret, String serverUrl, String accessToken, int applicationVersion) {
        _apiSecret = apiSecret;
        _serverUrl = serverUrl;
        _accessToken = accessToken;
        _applicationVersion = applicationVersion;
        _asyncHttpClient = new AsyncHttpClient();
        _syncHttpClient = new SyncHttpClient();
        _syncHttpClient.setTimeout(30 * 1000);
    }

    /**
     * True only for a non-null, non-empty token; both send paths check this before adding the auth
     * header.
     */
    public synchronized boolean hasAccessToken() {
        return _accessToken != null && !_accessToken.isEmpty();
    }

    public synchronized String getAccessToken() {
        return _accessToken;
    }

    private synchronized void setAccessToken(String accessToken) {
        _accessToken = accessToken;
    }

    /**
     * Clears the token locally without sending any request, so later requests go out without the
     * auth header.
     */
    public synchronized void logout() {
        _accessToken = null;
    }

    /**
     * Logs in with email and password and posts without the auth header. On success the returned
     * token replaces the stored one before the caller's callback runs.
     */
    public RequestHandle loginNative(String email, String password, final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);
        params.put("loginType", "native");
        params.put("appType", "android");
        params.put("appVersion", String.valueOf(_applicationVersion));

        // Signing must come after every other field is in the map, because a field added later
        // would not be covered by the signature.
        addSignature(params);

        // Stores the token only when there is no error and the result reports itself valid. The
        // caller's callback is then always called with the same response, so it already sees the
        // new token.
        ApiCallback loginCallback = new ApiCallback() {
            @Override
            public void onApiResult(ApiResponse response) {
                if (!response.hasError()) {
                    // Set access token
                    LoginApiResult result = response.getResultAs(LoginApiResult.class);
                    if (result.isValid()) {
                        ApiClient.this.setAccessToken(result.getAccessToken());
                    }
                }
                callback.onApiResult(response);
            }
        };

        // The final false means no x-auth-token header is sent, even if a token is already stored.
        return sendPostRequest("login", null, params, loginCallback,
            new ParseResult() {
                @Override
                public ApiResult parse(JSONObject jsonObject) throws JSONException {
                    return new ApiResultFactory().parseLogin(jsonObject);
                }
            },
            false
        );
    }

    /**
     * Every argument goes into the signed map. A null argument is signed as the text null; for
     * example, a null phone contributes phone|null to the signed string.
     */
    public RequestHandle signup(String firstname, String lastname, String email, String password,
                                String phone,
                                String facebookUserId, String facebookAccessToken,
                                final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("firstname", firstname);
        params.put("lastname", lastname);
        params.put("email", email);
        params.put("password", password);
        params.put("phone", phone);
        params.put("facebookUserId", facebookUserId);
        params.put("facebookAccessToken", facebookAccessToken);
        params.put("appType", "android");
        params.put("appVersion", String.valueOf(_applicationVersion));

        addSignature(params);

        // Handles the token exactly as the loginNative wrapper does.
        ApiCallback signupCallback = new ApiCallback() {
            @Override
            public void onApiResult(ApiResponse response) {
                if (!response.hasError()) {
                    // Set access token
                    SignupApiResult result = response.getResultAs(SignupApiResult.class);
                    if (result.isValid()) {
                        ApiClient.this.setAccessToken(result.getAccessToken());
                    }
                }
                callback.onApiResult(response);
            }
        };

        return sendPostRequest("signup", null, params, signupCallback,
                new ParseResult() {
                    @Override
                    public ApiResult parse(JSONObject jsonObject) throws JSONException {
                        return new ApiResultFactory().parseSignup(jsonObject);
                    }
                },
                false
        );
    }

    /**
     * Posts to the same login action as loginNative, told apart only by loginType, and stores the
     * returned token the same way.
     */
    public RequestHandle loginFacebook(String facebookAccessToken, final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appType", "android");
        params.put("loginType", "facebook");
        params.put("facebookAccessToken", facebookAccessToken);
        params.put("appVersion", String.valueOf(_applicationVersion));

        addSignature(params);

        ApiCallback loginCallback = new ApiCallback() {
            @Override
            public void onApiResult(ApiResponse response) {
                if (!response.hasError()) {
                    // Set access token
                    LoginApiResult result = response.getResultAs(LoginApiResult.class);
                    if (result.isValid()) {
                        ApiClient.this.setAccessToken(result.getAccessToken());
                    }
                }
                callback.onApiResult(response);
            }
        };

        return sendPostRequest("login", null, params, loginCallback,
                new ParseResult() {
                    @Override
                    public ApiResult parse(JSONObject jsonObject) throws JSONException {
                        return new ApiResultFactory().parseLogin(jsonObject);
                    }
                },
                false
        );
    }

    /**
     * This request is not signed and carries no appType or appVersion; its reply is only checked
     * for an error.
     */
    public RequestHandle forgotPassword(String email, final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);

        return sendPostRequest("forgotPassword", null, params, callback, _emptyResultParse, false);
    }

    /**
     * Goes through the Map overload with useAccessToken false, so products are fetched without the
     * auth header and the two fields travel in the query string.
     */
    public RequestHandle products(final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appType", "android");
        params.put("appVersion", String.valueOf(_applicationVersion));

        return sendGetRequest("products", params, callback,
                new ParseResult() {
                    @Override
                    public ApiResult parse(JSONObject jsonObject) throws JSONException {
                        return new ApiResultFactory().parseProducts(jsonObject);
                    }
                },
                false
        );
    }

    /**
     * The null parameter map resolves to the Map overload with useAccessToken true. The stored
     * token is sent if there is one; otherwise the request still goes out without the header.
     */
    public RequestHandle orders(final ApiCallback callback) {
        return sendGetRequest("orders", null, callback,
                new ParseResult() {
                    @Override
                    public ApiResult parse(JSONObject jsonObject) throws JSONException {
                        return new ApiResultFactory().parseOrders(jsonObject);
                    }
                },
                true
        );
    }

    /**
     * Posts the whole order form to orders/prevalidate without a signature, through an overload
     * that sends the auth header when a token is stored. product must be non-null because its id
     * is read.
     */
    public RequestHandle prevalidateOrder(Integer pendingOrderId, Product product,
                                          boolean useFastShipping, int quantity,
                                              String email, String phone, String recipientName,
                                              String street, String addressObservations, String province, String district,
                                              String zipCode, String promoCode,
                                              boolean isGift, String giftTo, String giftFrom, String giftMessage, Date giftDeliveryDate,
                                              final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();

        // A missing pendingOrderId is stored as a null value rather than being left out of the
        // map.
        params.put("pendingOrderId", pendingOrderId != null ? String.valueOf(pendingOrderId) : null);
        params.put("productId", String.valueOf(product.getId()));
        params.put("useFastShipping", String.valueOf(useFastShipping));
        params.put("quantity", String.valueOf(quantity));
        params.put("email", email);
        params.put("phone", phone);
        params.put("recipientName", recipientName);
        params.put("street", street);
        params.put("addressObservations", addressObservations);
        params.put("province", province);
        params.put("district", district);
        params.put("zipCode", zipCode);
        params.put("promoCode", promoCode);

        params.put("isGift", String.valueOf(isGift));
        params.put("giftTo", giftTo);
        params.put("giftFrom", giftFrom);
        params.put("giftMessage", giftMessage);
        // Locale.US keeps the year-month-day digits independent of the device locale.
        // SimpleDateFormat renders the date in the device's default time zone.
        if (giftDeliveryDate != null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            params.put("giftDeliveryDate", df.format(giftDeliveryDate));
        } else {
            params.put("giftDeliveryDate", null);
        }

        return sendPostRequest("orders/prevalidate", null, params, callback,
                new ParseResult() {
                    @Override
                    public ApiResult parse(JSONObject jsonObject) throws JSONException {
                        return new ApiResultFactory().parsePrevalidateOrder(jsonObject);
                    }
                });
    }

    /**
     * Takes the same fields as prevalidateOrder plus the photo list and posts them to
     * orders/create, with the auth header when a token is stored.
     */
    public RequestHandle createOrder(Integer pendingOrderId, Product product,
                                     boolean useFastShipping, int quantity,
                                              String email, String phone, String recipientName,
                                              String street, String addressObservations, String province, String district,
                                              String zipCode, String promoCode,
                                              boolean isGift, String giftTo, String giftFrom, String giftMessage, Date giftDeliveryDate,
                                              List<String> photosToUpload,
                                              final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pendingOrderId", pendingOrderId != null ? String.valueOf(pendingOrderId) : null);
        params.put("productId", String.valueOf(product.getId()));
        params.put("useFastShipping", String.valueOf(useFastShipping));
        params.put("quantity", String.valueOf(quantity));
        params.put("email", email);
        params.put("phone", phone);
        params.put("recipientName", recipientName);
        params.put("street", street);
        params.put("addressObservations", addressObservations);
        params.put("province", province);
        params.put("district", district);
        params.put("zipCode", zipCode);
        params.put("promoCode", promoCode);

        params.put("isGift", String.valueOf(isGift));
        params.put("giftTo", giftTo);
        params.put("giftFrom", giftFrom);
        params.put("giftMessage", giftMessage);
        if (giftDeliveryDate != null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            params.put("giftDeliveryDate", df.format(giftDeliveryDate));
        } else {
            params.put("giftDeliveryDate", null);
        }

        // Joins the names with commas; for example, a.jpg and b.jpg become a.jpg,b.jpg. The list
        // is iterated, so it must be non-null, and an empty list gives an empty string.
        params.put("photosToUpload", TextUtils.join(",", photosToUpload));

        return sendPostRequest("orders/create", null, params, callback,
                new ParseResult() {
                    @Override
                    public ApiResult parse(JSONObject jsonObject) throws JSONException {
                        return new ApiResultFactory().parseCreateOrder(jsonObject);
                    }
                });
    }

    /**
     * Width 200, height 100 and file a.jpg give the server URL followed by
     * thumbnail/200/100/a.jpg.
     */
    public String getImageThumbnailUrl(String imageFile, int width, int height) {
        return String.format(_serverUrl + "thumbnail/%d/%d/%s", width, height, imageFile);
    }

    /**
     * Runs on _syncHttpClient, so the call blocks the calling thread until the upload finishes or
     * the 30-second timeout is reached.
     */
    public RequestHandle uploadPhotoSync(InputStream inputStream, String fileExtension, String mimeType,
                                         int orderId, String contentHash, int index,
                                         final ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Attaches the stream as a multipart file whose name is built from the extension; for
        // example, jpg gives photo.jpg.
        params.put("photoFile", inputStream, "photo." + fileExtension, mimeType);
        params.put("contentHash", contentHash);
        params.put("index", index);

        // The orderId goes into the path, so 42 gives orders/42/uploadPhoto. The trailing true and
        // false ask for the auth header and synchronous sending.
        return sendPostRequest("orders/" + orderId + "/uploadPhoto", null, params, callback,
                new ParseResult() {
                    @Override
                    public ApiResult parse(JSONObject jsonObject) throws JSONException {
                        return new ApiResultFactory().parseEmpty(jsonObject);
                    }
                },
                true,
                false
        );
    }

    /**
     * Builds a new handler per request that turns each library callback into exactly one
     * ApiResponse for callback. parseResult is used only when the body is a JSON object.
     */
    private JsonHttpResponseHandler createResponseHandler(final ApiCallback callback, final ParseResult parseResult) {
        return new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                ApiResult result = null;
                ApiError error;

                Log.d(LOG_TAG, jsonObject.toString());

                try {
                    ApiResultFactory resultFactory = new ApiResultFactory();
                    // The error check runs first; when the server reports an error the endpoint
                    // parser is skipped and result stays null.
                    error = resultFactory.parseError(jsonObject);
                    if (error == null) {
                        result = parseResult.parse(jsonObject);
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Exception", e);
                    Log.e(LOG_TAG, jsonObject.toString());
                    // A malformed body from either parser becomes an ApiError wrapping the
                    // JSONException, so the caller still gets a response instead of an exception.
                    error = new ApiError(e);
                }
                ApiResponse response = new ApiResponse(result, error);
                callback.onApiResult(response);

            }

            /**
             * Called when response HTTP status is "200 OK"
             *
             * @param response JSON array
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A successful response whose body is a JSON array is still reported as an error,
                // because every parser expects an object.
                ApiError error = new ApiError("Invalid response. JSONObject expected but get array");
                ApiResponse apiResponse = new ApiResponse(null, error);
                callback.onApiResult(apiResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Plain-text success bodies are rejected for the same reason.
                ApiError error = new ApiError("Invalid response. JSONObject expected but get string");
                ApiResponse apiResponse = new ApiResponse(null, error);
                callback.onApiResult(apiResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // Every failure overload ignores any error body and reports only the throwable
                // through sendError.
                sendError(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(LOG_TAG, "Status " + statusCode);
                Log.d(LOG_TAG, responseString);
                sendError(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                sendError(throwable);
            }

            // The 403 test must come first: HttpResponseException is itself an IOException, so it
            // would otherwise become a ConnectionApiError. Other HTTP statuses, such as 500, do
            // fall into the IOException branch. Both timeout types are IOException subclasses as
            // well.
            private void sendError(Throwable throwable) {
                ApiError error;
                if (throwable instanceof HttpResponseException &&
                        ((HttpResponseException) throwable).getStatusCode() == 403) {
                    error = new ForbiddenError(throwable);
                } else if (throwable instanceof ConnectTimeoutException ||
                        throwable instanceof SocketTimeoutException  ||
                        throwable instanceof IOException) {
                    error = new ConnectionApiError(throwable);
                } else {
                    error = new ApiError(throwable);
                }
                ApiResponse response = new ApiResponse(null, error);
                callback.onApiResult(response);
            }
        };
    }

    /**
     * RequestParams variant that asks for the auth header and always sends asynchronously.
     */
    private RequestHandle sendGetRequest(String actionUrl, RequestParams params, final ApiCallback callback, final ParseResult parseResult) {
        return sendGetRequest(actionUrl, params, callback, parseResult, true, true);
    }

    /**
     * Map variant: a null map becomes an empty one and is wrapped into RequestParams. It always
     * sends asynchronously, and the caller chooses the auth header.
     */
    private RequestHandle sendGetRequest(
            String actionUrl, Map<String, String> in_params, final ApiCallback callback, final ParseResult parseResult, boolean useAccessToken) {
        Map<String, String> params = in_params == null ? new HashMap<String, String>() : in_params;
        return sendGetRequest(actionUrl, new RequestParams(params), callback, parseResult, useAccessToken, true);
    }

    /**
     * Central GET path: params become the query string, and async picks which client sends the
     * request.
     */
    private RequestHandle sendGetRequest(String actionUrl, RequestParams params, final ApiCallback callback, final ParseResult parseResult, boolean useAccessToken, boolean async) {
        if (params == null) {
            params = new RequestParams();
        }

        Log.d(LOG_TAG, "Executing GET request " + _serverUrl + actionUrl);

        // A null header array means the request carries no extra headers.
        Header[] headers = null;
        if (useAccessToken && hasAccessToken()) {
            headers = new Header[1];
            headers[0] = new BasicHeader("x-auth-token", getAccessToken());
        }

        if (async) {
            return _asyncHttpClient.get(null, _serverUrl + actionUrl, headers, params, createResponseHandler(callback, parseResult));
        } else {
            return _syncHttpClient.get(null, _serverUrl + actionUrl, headers, params, createResponseHandler(callback, parseResult));
        }
    }

    /**
     * Map variant with an explicit useAccessToken. A null map becomes an empty one, and sending is
     * always asynchronous.
     */
    private RequestHandle sendPostRequest(
            String actionUrl, Map<String, String> in_queryParams, Map<String, String> in_postParams,
            final ApiCallback callback, final ParseResult parseResult, boolean useAccessToken) {
        Map<String, String> queryParams = in_queryParams == null ? new HashMap<String, String>() : in_queryParams;
        Map<String, String> postParams = in_postParams == null ? new HashMap<String, String>() : in_postParams;

        return sendPostRequest(actionUrl,
                new RequestParams(queryParams),
                new RequestParams(postParams),
                callback, parseResult, useAccessToken, true);
    }

    /**
     * Map variant that always asks for the auth header.
     */
    private RequestHandle sendPostRequest(
            String actionUrl, Map<String, String> in_queryParams, Map<String, String> in_postParams,
            final ApiCallback callback, final ParseResult parseResult) {
        Map<String, String> queryParams = in_queryParams == null ? new HashMap<String, String>() : in_queryParams;
        Map<String, String> postParams = in_postParams == null ? new HashMap<String, String>() : in_postParams;

        return sendPostRequest(actionUrl,
                new RequestParams(queryParams),
                new RequestParams(postParams),
                callback, parseResult, true, true);
    }

    /**
     * RequestParams variant that always asks for the auth header and sends asynchronously.
     */
    private RequestHandle sendPostRequest(
            String actionUrl, RequestParams queryParams, RequestParams postParams, final ApiCallback callback, final ParseResult parseResult) {
        return sendPostRequest(actionUrl, queryParams, postParams, callback, parseResult, true, true);
    }

    /**
     * Central POST path: queryParams go into the URL, postParams form the request body, and async
     * picks the client.
     */
    private RequestHandle sendPostRequest(
            String actionUrl, RequestParams queryParams, RequestParams postParams, final ApiCallback callback, final ParseResult parseResult, boolean useAccessToken, boolean async) {
        if (queryParams == null) {
            queryParams = new RequestParams();
        }
        if (postParams == null) {
            postParams = new RequestParams();
        }
        // The leading true asks the library to encode the URL; with empty queryParams the URL is
        // left as it is.
        String url = AsyncHttpClient.getUrlWithQueryString(true, _serverUrl + actionUrl, queryParams);

        Log.d(LOG_TAG, "Executing POST request " + url);

        Header[] headers = null;
        if (useAccessToken && hasAccessToken()) {
            headers = new Header[1];
            headers[0] = new BasicHeader("x-auth-token", getAccessToken());
        }

        if (async) {
            return _asyncHttpClient.post(null, url, headers, postParams, null, createResponseHandler(callback, parseResult));
        } else {
            return _syncHttpClient.post(null, url, headers, postParams, null, createResponseHandler(callback, parseResult));
        }
    }

    /**
     * Adds a signature entry to params. For example, {b=2, a=1} becomes a|1|b|2, which is then
     * UTF-8 encoded, Base64 encoded, run through HMAC-SHA256 keyed with the API secret, and Base64
     * encoded again.
     */
    private void addSignature(Map<String, String> params) {
        String encodedParameters = "";
        // Sorting the keys makes the signed string independent of HashMap iteration order.
        SortedSet<String> keys = new TreeSet<String>(params.keySet());
        for (String key : keys) {
            if (encodedParameters != "") {
                encodedParameters += "|";
            }
            // Values are joined with +, so a null value contributes the text null.
            encodedParameters += key + "|" + params.get(key);
        }

        byte[] data;
        try {
            data = encodedParameters.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding is unavailable, the method returns without adding a signature and
            // the request is sent unsigned.
            return;
        }

        // The HMAC is computed over this URL-safe, unpadded, single-line Base64 text rather than
        // over the raw bytes.
        final String base64 = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        // generate signature

        byte[] mac_data;
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(_apiSecret.getBytes("UTF-8"), "HmacSHA256");
            sha256Hmac.init(secretKey);
            mac_data = sha256Hmac.doFinal(base64.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            // If the MAC setup fails, no signature is added and the caller still sends the
            // request.
            return;
        }
        // The 32-byte HMAC-SHA256 digest becomes 43 characters of unpadded URL-safe Base64.
        final String signature = Base64.encodeToString(mac_data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        // The signature is added last, so it is not itself part of the signed string.
        params.put("signature", signature);
    }


}
