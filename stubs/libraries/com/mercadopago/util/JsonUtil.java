/*
 * Stand-in for MercadoPago's JSON helper (see MercadoPago), through Gson.
 */
package com.mercadopago.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();

    private final Gson _gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return _gson.fromJson(json, classOfT);
    }

    public String toJson(Object object) {
        return _gson.toJson(object);
    }
}
