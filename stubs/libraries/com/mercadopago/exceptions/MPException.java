/*
 * Stand-in for MercadoPago's checkout error (see MercadoPago).
 */
package com.mercadopago.exceptions;

public class MPException {
    private String message;

    public MPException(String message) {
        this.message = message;
    }
}
