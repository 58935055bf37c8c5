/*
 * Pairs an ApiResult with an ApiError for an ApiCallback, and neither field is reassigned after
 * construction. ApiClient sets a result only when it found no error.
 */
package com.melrorel.network;

import com.melrorel.network.results.ApiResult;

public class ApiResponse {
    private ApiResult _result;
    private ApiError _error;

    public ApiResponse(ApiResult result, ApiError error) {
        _result = result;
        _error = error;
    }

    public ApiResult getResult() {
        return _result;
    }

    public ApiError getError() {
        return _error;
    }

    public boolean hasError() {
        return getError() != null;
    }

    /**
     * Returns null whenever there is no result, even for a null class. Otherwise Class.cast throws
     * ClassCastException if the stored result is not of the requested type.
     */
    public final <T extends ApiResult> T getResultAs(Class<T> resultClass) {
        T result = null;
        if (_result != null) {
            if (resultClass == null) {
                throw new NullPointerException("Must pass a valid interface that extends ApiResult");
            }
            result = resultClass.cast(_result);
        }

        return result;
    }
}
