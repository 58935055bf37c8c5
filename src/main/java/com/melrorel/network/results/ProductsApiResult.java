/*
 * Holds a product catalogue response: validity, the products, and a reason string that may equal
 * REASON_MUST_UPDATE_APP.
 */
package com.melrorel.network.results;

import com.melrorel.model.Product;

import java.util.List;

public class ProductsApiResult extends ApiResult {
    public static String REASON_MUST_UPDATE_APP = "must_update_app";

    private boolean _isValid;
    private List<Product> _products;
    private String _reason;

    public ProductsApiResult(boolean isValid, List<Product> products, String reason) {
        super();
        _isValid = isValid;
        _products = products;
        _reason = reason;
    }

    public boolean isValid() {
        return _isValid;
    }

    /**
     * Null when the response had no products key.
     */
    public List<Product> getProducts() {
        return _products;
    }

    public String getReason() {
        return _reason;
    }
}
