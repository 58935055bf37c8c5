/*
 * Holds what the server returned for an order creation: validity, form errors, the new order id,
 * the photo file names to upload and a payment preference id. All of them are fixed at
 * construction and read through getters.
 */
package com.melrorel.network.results;

import com.melrorel.model.FormError;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderApiResult extends ApiResult {
    private boolean _isValid;
    private ArrayList<FormError> _errors;
    private Integer _orderId;
    private List<String> _photosToUpload;
    private String _mercadoPagoPreferenceId;

    public CreateOrderApiResult(boolean isValid, ArrayList<FormError> errors, Integer orderId, List<String> photosToUpload, String mercadoPagoPreferenceId) {
        super();
        _isValid = isValid;
        _errors = errors;
        _orderId = orderId;
        _photosToUpload = photosToUpload;
        _mercadoPagoPreferenceId = mercadoPagoPreferenceId;
    }

    public boolean isValid() {
        return _isValid;
    }

    /**
     * Calls size on the stored list, so the errors list must be non-null; ApiResultFactory always
     * passes a list.
     */
    public boolean hasErrors() {
        return _errors.size() > 0;
    }

    public ArrayList<FormError> getErrors() {
        return _errors;
    }

    public Integer getOrderId() {
        return _orderId;
    }

    /**
     * Null when the response had no photosToUpload key; the list built by the factory is
     * fixed-size.
     */
    public List<String> getPhotosToUpload() {
        return _photosToUpload;
    }

    public String getMercadoPagoPreferenceId() {
        return _mercadoPagoPreferenceId;
    }
}
