/*
 * Stand-in for MercadoPago's discount, the answer type of DiscountService (see MercadoPago).
 */
package com.mercadopago.model;

public class Discount {
}
