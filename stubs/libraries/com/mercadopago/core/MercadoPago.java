/*
 * Stand-in for the MercadoPago checkout SDK: billing, which is not rebuilt here. The checkout it
 * starts answers that nothing was paid (see CheckoutActivity).
 */
package com.mercadopago.core;

import android.app.Activity;
import android.content.Intent;

import com.mercadopago.CheckoutActivity;

public class MercadoPago {
    /**
     * The request code under which the checkout answers to the activity.
     */
    public static final int CHECKOUT_REQUEST_CODE = 12;

    public static class StartActivityBuilder {
        private Activity _activity;
        private String _publicKey;
        private String _checkoutPreferenceId;

        public StartActivityBuilder setActivity(Activity activity) {
            _activity = activity;
            return this;
        }

        public StartActivityBuilder setPublicKey(String publicKey) {
            _publicKey = publicKey;
            return this;
        }

        public StartActivityBuilder setCheckoutPreferenceId(String checkoutPreferenceId) {
            _checkoutPreferenceId = checkoutPreferenceId;
            return this;
        }

        public void startCheckoutActivity() {
            Intent intent = new Intent(_activity, CheckoutActivity.class);
            intent.putExtra("merchantPublicKey", _publicKey);
            intent.putExtra("checkoutPreferenceId", _checkoutPreferenceId);
            _activity.startActivityForResult(intent, CHECKOUT_REQUEST_CODE);
        }
    }
}
