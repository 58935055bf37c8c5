/*
 * Receives the ApiResponse that ApiClient builds when each request finishes.
 */
package com.melrorel.network;

public interface ApiCallback {
    void onApiResult(ApiResponse response);
}
