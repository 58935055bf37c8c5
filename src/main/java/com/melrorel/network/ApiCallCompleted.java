/*
 * Callback contract receiving a parsed JSON result together with any error.
 */
package com.melrorel.network;

import org.json.JSONObject;

public interface ApiCallCompleted {
    void onApiCallCompleted(JSONObject result, ApiError apiError);
}
