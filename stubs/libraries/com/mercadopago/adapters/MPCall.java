/*
 * Stand-in for MercadoPago's call type, which DiscountService returns (see MercadoPago).
 */
package com.mercadopago.adapters;

public interface MPCall<T> {
}
