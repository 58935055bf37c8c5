/*
 * A result with no fields, for responses whose body is not read.
 */
package com.melrorel.network.results;

public class EmptyApiResult extends ApiResult {
    public EmptyApiResult() {
        super();
    }
}
