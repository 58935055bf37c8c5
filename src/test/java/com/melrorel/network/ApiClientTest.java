/*
 * Calls ApiClient against the shared test server and against a local JDK HttpServer whose status
 * and body the test sets before each call. It checks how each kind of reply is sorted into a
 * result or an error type, including an unreachable server.
 */
package com.melrorel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrorel.AppDriver;
import com.melrorel.network.results.LoginApiResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends AppDriver {

    /**
     * Starts either the login or the orders request and waits until the callback has stored a
     * response. The AtomicReference holds the answer between the callback and the waiting test.
     */
    private static ApiResponse call(ApiClient client, boolean login) {
        final AtomicReference<ApiResponse> response = new AtomicReference<>();
        if (login) {
            client.loginNative("nadie@example.com", "clave", response::set);
        } else {
            client.orders(response::set);
        }
        waitFor("the answer", () -> response.get() != null);
        return response.get();
    }

    @Test
    public void loginIsSignedWithTheSharedSecret() {
        String url = "http://" + server.host + ":" + server.port + "/";
        // A client with the server's own secret gets past the signature check and fails only on
        // the credentials. With any other secret the reply is invalid with the signature reason.
        LoginApiResult signed = call(new ApiClient(server.apiSecret, url, null, 1), true).getResultAs(LoginApiResult.class);
        assertEquals(LoginApiResult.REASON_INVALID_CREDENTIALS, signed.getReason());

        LoginApiResult wrongSecret = call(new ApiClient("otro secreto", url, null, 1), true).getResultAs(LoginApiResult.class);
        assertFalse(wrongSecret.isValid());
        assertEquals(LoginApiResult.REASON_INVALID_SIGNATURE, wrongSecret.getReason());
    }

    @Test
    public void classifiesWhatGoesWrong() throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back to build the client's base
        // URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The handler reads the answer when each request arrives, so setting it before a call
            // fixes that call's reply: element 0 is the status and element 1 the body.
            byte[] body = ((String) answer.get()[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders((Integer) answer.get()[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        ApiClient client = new ApiClient("secreto", "http://127.0.0.1:" + http.getAddress().getPort() + "/", "token", 1);
        try {
            answer.set(new Object[] {403, "{}"});
            // 403 must give ForbiddenError and 500 ConnectionApiError.
            assertTrue(call(client, false).getError() instanceof ForbiddenError);

            answer.set(new Object[] {500, "{}"});
            assertTrue(call(client, false).getError() instanceof ConnectionApiError);

            // A JSON array at status 200 gives a plain ApiError, not a subclass.
            answer.set(new Object[] {200, "[]"});
            ApiError array = call(client, false).getError();
            assertEquals(ApiError.class, array.getClass());

            // A reported error keeps its code, here the must-update code, and the response has no
            // result.
            answer.set(new Object[] {200, "{\"hasError\":true,\"error\":{\"message\":\"m\",\"code\":\"must_update_app\"}}"});
            ApiResponse reported = call(client, false);
            assertEquals(ApiError.MUST_UPDATE_APP_ERROR_CODE, reported.getError().getCode());
            assertNull(reported.getResult());

            // An object without "hasError" gives a plain ApiError whose cause is the JSONException
            // from parsing.
            answer.set(new Object[] {200, "{\"result\":{}}"});
            ApiError malformed = call(client, false).getError();
            assertEquals(ApiError.class, malformed.getClass());
            assertTrue(malformed.getCause() instanceof org.json.JSONException);
        } finally {
            // The server is stopped in finally, so its port is released even when an assertion
            // fails.
            http.stop(0);
        }
        // With the server gone, the request cannot connect and must give ConnectionApiError.
        assertTrue(call(client, false).getError() instanceof ConnectionApiError);
    }
}
