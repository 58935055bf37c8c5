/*
 * Stand-in for the MercadoPago checkout screen: billing, which is not rebuilt here. It always
 * answers unpaid: no payment, and an MPException that says so.
 */
package com.mercadopago;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mercadopago.exceptions.MPException;
import com.mercadopago.util.JsonUtil;

public class CheckoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MPException exception = new MPException("El pago no está disponible: preferencia "
                + getIntent().getStringExtra("checkoutPreferenceId") + " sin pagar");
        Intent data = new Intent();
        data.putExtra("mpException", JsonUtil.getInstance().toJson(exception));
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
