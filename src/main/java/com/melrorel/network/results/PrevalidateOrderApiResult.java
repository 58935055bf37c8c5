/*
 * Holds the server's check of an order before it is created: validity, per-field errors and an
 * optional promo code discount, all set once in the constructor.
 */
package com.melrorel.network.results;

import com.melrorel.model.FormError;

import java.util.ArrayList;

public class PrevalidateOrderApiResult extends ApiResult {
    private boolean _isValid;
    private ArrayList<FormError> _errors;
    private Float _promoCodeDiscount;

    public PrevalidateOrderApiResult(boolean isValid, ArrayList<FormError> errors, Float promoCodeDiscount) {
        super();
        _isValid = isValid;
        _errors = errors;
        _promoCodeDiscount = promoCodeDiscount;
    }

    public boolean isValid() {
        return _isValid;
    }

    /**
     * Requires a non-null errors list, which ApiResultFactory always supplies.
     */
    public boolean hasErrors() {
        return _errors.size() > 0;
    }

    public ArrayList<FormError> getErrors() {
        return _errors;
    }

    public Float getPromoCodeDiscount() {
        return _promoCodeDiscount;
    }
}
