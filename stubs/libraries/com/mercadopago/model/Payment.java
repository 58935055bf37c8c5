/*
 * Stand-in for MercadoPago's payment (see MercadoPago).
 */
package com.mercadopago.model;

public class Payment {
    private Long id;

    public Long getId() {
        return id;
    }
}
