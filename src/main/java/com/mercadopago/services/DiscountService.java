/*
 * Retrofit interface for the discount_campaigns endpoint. Both calls send the public key, the
 * transaction amount as a string and the payer email as query parameters, and wrap a Discount
 * result in MPCall.
 */
package com.mercadopago.services;

import com.mercadopago.adapters.MPCall;
import com.mercadopago.model.Discount;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DiscountService {

    @GET("/discount_campaigns")
    MPCall<Discount> getDirectDiscount(@Query("public_key") String publicKey,
                                                    @Query("transaction_amount") String transactionAmount,
                                                    @Query("email") String payerEmail);

    /**
     * Same path as getDirectDiscount, with an added coupon_code query parameter.
     */
    @GET("/discount_campaigns")
    MPCall<Discount> getCodeDiscount(@Query("public_key") String publicKey,
                                                  @Query("transaction_amount") String transactionAmount,
                                                  @Query("email") String payerEmail,
                                                  @Query("coupon_code") String discountCode);

}
