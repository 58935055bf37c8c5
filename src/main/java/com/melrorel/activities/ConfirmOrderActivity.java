/*
 * Shows a summary of the application's current order, then on confirmation prepares its photos,
 * registers the order with the server, uploads the photos it asks for and, when a payment
 * preference is returned, opens MercadoPago checkout. loadOrder fills the screen and computes
 * _totalPriceValue; a click runs PreparePhotosAsync off the main thread, whose result feeds
 * createOrder, whose callback feeds uploadPhotos. The activity and its background task share
 * _currentOrder. After a successful upload it is cleared, and _orderId and _totalPriceValue carry
 * the data to the thanks screen, either directly or via onActivityResult. Server-side validation
 * errors end the activity with RESULT_ERRORS.
 */
package com.melrorel.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.mercadopago.core.MercadoPago;
import com.mercadopago.exceptions.MPException;
import com.mercadopago.model.Payment;
import com.mercadopago.util.JsonUtil;
import com.melrorel.dialogs.MessageWithActionDialog;
import com.melrorel.dialogs.UploadPhotosDialog;
import com.melrorel.lib.Navigator;
import com.melrorel.lib.PhotoUtils;
import com.melrorel.model.LastOrderFormInfo;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;
import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiResponse;
import com.melrorel.network.results.CreateOrderApiResult;
import com.melrorel.melrorel.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderActivity extends BaseActivity {

    /**
     * Result code set when the server rejects the order; the caller reads the rejected items from
     * the "errors" parcelable list extra. It differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_ERRORS = 2;

    private static final String LOG_TAG = ConfirmOrderActivity.class.getSimpleName();

    @BindView(R.id.loading) ImageView _loading;
    @BindView(R.id.preparing_photos_text) TextView _preparingPhotosText;

    @BindView(R.id.product_image) ImageView _productImage;
    @BindView(R.id.product_name) TextView _productName;
    @BindView(R.id.product_description) TextView _productDescription;
    @BindView(R.id.finish_order) LinearLayout _confirmOrderContainer;
    @BindView(R.id.unit_price) TextView _unitPrice;
    @BindView(R.id.shipping_container) LinearLayout _shippingContainer;
    @BindView(R.id.shipping_label) TextView _shippingLabel;
    @BindView(R.id.shipping_price) TextView _shippingPrice;
    @BindView(R.id.quantity) TextView _quantity;
    @BindView(R.id.subtotal_price) TextView _subtotalPrice;
    @BindView(R.id.promocode_container) LinearLayout _promocodeContainer;
    @BindView(R.id.promocode_discount) TextView _promocodeDiscount;
    @BindView(R.id.total_price) TextView _totalPrice;
    @BindView(R.id.email) TextView _email;
    @BindView(R.id.phone) TextView _phone;
    @BindView(R.id.name) TextView _name;
    @BindView(R.id.address) TextView _address;
    @BindView(R.id.gift_label) TextView _giftLabel;
    @BindView(R.id.gift_container) LinearLayout _giftContainer;
    @BindView(R.id.gift_from) TextView _giftFrom;
    @BindView(R.id.gift_to) TextView _giftTo;
    @BindView(R.id.gift_message) TextView _giftMessage;
    @BindView(R.id.gift_delivery_date) TextView _giftDeliveryDate;

    private UploadPhotosDialog _uploadPhotosDialog;
    /**
     * Order being confirmed, read from the application in onCreate. It becomes null once photos
     * are uploaded, which makes back, home and the confirmation button do nothing from then on.
     */
    private Order _currentOrder;
    /**
     * Grand total including shipping and promo discount, computed in loadOrder and reused for the
     * tracking event and the thanks screen.
     */
    private float _totalPriceValue;
    /**
     * Copy of the order id taken before _currentOrder is cleared, so the thanks screen can still
     * receive it after checkout returns.
     */
    private int _orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, since ButterKnife.bind looks the views up in the
        // activity's content view.
        setContentView(R.layout.activity_confirm_order);

        initializeToolbar(R.string.confirm_order_title);
        ButterKnife.bind(this);

        // The animation is started once and keeps running while hidden, so the spinner is already
        // moving whenever _loading is made visible.
        AnimationDrawable loadingAnimation = (AnimationDrawable) this._loading.getDrawable();
        loadingAnimation.start();
        this._loading.setVisibility(View.GONE);
        this._preparingPhotosText.setVisibility(View.GONE);

        // The application must hold an order at this point; loadOrder dereferences it without a
        // null check.
        this._currentOrder = this.application.getCurrentOrder();
        this.loadOrder();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached after the checkout launched from the pay dialog. On success with data it decodes
        // the "payment" JSON extra and goes to the thanks screen with the saved order id, total
        // and product name. The error branch decodes the "mpException" extra.
        if (requestCode == MercadoPago.CHECKOUT_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                Payment payment = JsonUtil.getInstance().fromJson(data.getStringExtra("payment"), Payment.class);
                long paymentId = payment.getId();
                Navigator.navigateToThanks(this._orderId, this._totalPriceValue, this._productName.getText().toString(), this);
            } else if (data != null && data.hasExtra("mpException")) {
                MPException e = JsonUtil.getInstance().fromJson(data.getStringExtra("mpException"), MPException.class);
            }
        }
    }

    @OnClick(R.id.confirmation_button)
    void onConfirmationClick(View view) {
        // Once the order has been handed off _currentOrder is null, so a tap then has no effect.
        // Otherwise the summary is swapped for the spinner and photo preparation starts.
        if (_currentOrder != null) {
            this._confirmOrderContainer.setVisibility(View.GONE);
            this._loading.setVisibility(View.VISIBLE);
            // Always starts at photo 1; onProgressUpdate advances the counter as each photo
            // finishes.
            this._preparingPhotosText.setText("Preparando foto " + 1 + " de " + this._currentOrder.getPhotos().size() + "...");
            this._preparingPhotosText.setVisibility(View.VISIBLE);

            PreparePhotosAsync preparePhotosAsync = new ConfirmOrderActivity.PreparePhotosAsync();
            preparePhotosAsync.execute();

            // Track initiate checkout event
            Map<String, Object> eventValue = new HashMap<>();
            // Tracks a checkout-start event carrying the computed total, the product name as
            // content type and the currency code ARS.
            eventValue.put("af_price", _totalPriceValue);
            eventValue.put("af_content_type", _currentOrder.getProduct().getName());
            eventValue.put("af_currency", "ARS");
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_initiated_checkout", eventValue);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home leaves the screen only while the order is still pending; the item is
                // reported as handled either way.
                if (_currentOrder != null) {
                    this.finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed after the order is cleared, so the user cannot step back past the pay
        // dialog.
        if (_currentOrder != null) {
            super.onBackPressed();
        }
    }

    /**
     * Fills every section from _currentOrder and sets _totalPriceValue; sections for shipping,
     * promo code and gift are shown or hidden by the order's data.
     */
    private void loadOrder() {
        // Load picture
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int productImageMaxWidth = this.getResources().getDimensionPixelSize(R.dimen.home_product_max_width);
        int productImageMaxHeight = this.getResources().getDimensionPixelSize(R.dimen.home_product_max_height);

        int productImageWidth = productImageMaxWidth;
        int productImageHeight = productImageMaxHeight;
        int screenProductImageWidth = metrics.widthPixels;
        // Height scaled to the screen width at the max-size aspect ratio. Example: max 600x800,
        // screen 480 wide gives 640; as 480 < 600 the thumbnail is requested at 480x640.
        int screenProductImageHeight = (int) ((float) productImageMaxHeight / productImageMaxWidth * screenProductImageWidth);

        if (screenProductImageWidth < productImageWidth) {
            productImageWidth = screenProductImageWidth;
            productImageHeight = screenProductImageHeight;
        }
        // The decoded bitmap is limited to 43% of the screen-scaled size, e.g. 480x640 becomes
        // 206x275 after truncation.
        screenProductImageWidth = (int) (0.43 * screenProductImageWidth);
        screenProductImageHeight = (int) (0.43 * screenProductImageHeight);

        String productImageUrl = this.apiClient.getImageThumbnailUrl(_currentOrder.getProduct().getImageFile(), productImageWidth, productImageHeight);
        Glide.with(this)
                .load(productImageUrl)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .override(screenProductImageWidth, screenProductImageHeight)
                .centerCrop()
                .placeholder(R.drawable.home_product_placeholder)
                .into(this._productImage);

        // Load product info
        this._productName.setText(this._currentOrder.getProduct().getName());
        this._productDescription.setText(this._currentOrder.getProduct().getSizeDescription());

        // Shipping section
        _totalPriceValue = 0;
        DecimalFormat nf = new DecimalFormat("0.##");
        this._unitPrice.setText("$ " + nf.format(this._currentOrder.getProduct().getPrice()));
        float unitPrice = this._currentOrder.getProduct().getPrice();

        // Shipping is shown only when the cost of the chosen method is above zero: the express
        // cost if fast shipping is selected, the standard cost otherwise.
        boolean hasShipping = this._currentOrder.getUseFastShipping() && this._currentOrder.getProduct().getFastShippingCost() > 0
                || !this._currentOrder.getUseFastShipping() && this._currentOrder.getProduct().getShippingCost() > 0;

        if (hasShipping) {
            if (this._currentOrder.getUseFastShipping()) {
                this._shippingLabel.setText(this.getString(R.string.confirm_order_express_shipping));
                this._shippingPrice.setText("$ " + nf.format(this._currentOrder.getProduct().getFastShippingCost()));
                // Shipping is added per unit, so it is multiplied by the quantity in the total
                // below.
                unitPrice = unitPrice + this._currentOrder.getProduct().getFastShippingCost();
            } else {
                this._shippingLabel.setText(this.getString(R.string.confirm_order_standard_shipping));
                this._shippingPrice.setText("$ " + nf.format(this._currentOrder.getProduct().getShippingCost()));
                unitPrice = unitPrice + this._currentOrder.getProduct().getShippingCost();
            }
            this._shippingContainer.setVisibility(View.VISIBLE);
        } else {
            this._shippingContainer.setVisibility(View.GONE);
        }

        this._quantity.setText("(x" + Integer.toString(this._currentOrder.getQuantity()) + ")");
        // Subtotal excludes shipping while the total includes it. Example: price 100, shipping 20,
        // quantity 2 shows subtotal 200 and total 240.
        this._subtotalPrice.setText("$ " + nf.format(this._currentOrder.getQuantity() * this._currentOrder.getProduct().getPrice()));

        this._totalPriceValue = this._currentOrder.getQuantity() * unitPrice;

        // Promocode discount
        if (this._currentOrder.getPromoCode() != null && this._currentOrder.getPromoCode().length() > 0) {
            // Whenever the order has a non-empty promo code, the launching intent must carry the
            // discount as a Float extra. The total is clamped at zero: 240 minus 50 gives 190,
            // while 240 minus 300 gives 0.
            Float promoCodeDiscount = (Float)getIntent().getSerializableExtra("promoCodeDiscount");
            this._promocodeDiscount.setText("$ -" + nf.format(promoCodeDiscount));
            this._totalPriceValue = Math.max(this._totalPriceValue - promoCodeDiscount, 0);
            this._promocodeContainer.setVisibility(View.VISIBLE);
        } else {
            this._promocodeContainer.setVisibility(View.GONE);
        }
        this._totalPrice.setText("$ " + nf.format(this._totalPriceValue));

        // User info
        this._email.setText(this._currentOrder.getEmail());
        this._phone.setText(this._currentOrder.getPhone());
        this._name.setText(this._currentOrder.getFullname());
        // Lines are joined with <br /> and rendered through Html.fromHtml; the observations line
        // is included only when non-empty.
        StringBuilder addressString = new StringBuilder(this._currentOrder.getStreet() + "<br />");
        if (this._currentOrder.getAddressObservations() != null
                && this._currentOrder.getAddressObservations().length() > 0) {
            addressString.append(this._currentOrder.getAddressObservations() + "<br />");
        }

        addressString.append(this._currentOrder.getDistrict() + ", " +  this._currentOrder.getProvince() + "<br />");
        addressString.append("(Código postal " + this._currentOrder.getZipCode() + ")");
        this._address.setText(Html.fromHtml(addressString.toString()));

        if (this._currentOrder.getSendAsGift()) {
            this._giftFrom.setText(this._currentOrder.getGiftFrom());
            this._giftTo.setText(this._currentOrder.getGiftTo());
            this._giftMessage.setText(this._currentOrder.getGiftMessage());

            // The delivery date uses the device's date format for its locale.
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
            this._giftDeliveryDate.setText(dateFormat.format(this._currentOrder.getGiftDeliveryDate().getTime()));

            this._giftLabel.setVisibility(View.VISIBLE);
            this._giftContainer.setVisibility(View.VISIBLE);
        } else {
            this._giftLabel.setVisibility(View.GONE);
            this._giftContainer.setVisibility(View.GONE);
        }
    }

    private void createOrder(final ArrayList<String> photosHashes){

        // Sends every order field plus the photo hashes in the same order as the order's photos;
        // the callback relies on that order to map the hashes back to Photo objects.
        this.apiClient.createOrder(
            _currentOrder.getId(),
            _currentOrder.getProduct(),
            _currentOrder.getUseFastShipping(),
            _currentOrder.getQuantity(),
            _currentOrder.getEmail(),
            _currentOrder.getPhone(),
            _currentOrder.getFullname(),
            _currentOrder.getStreet(),
            _currentOrder.getAddressObservations(),
            _currentOrder.getProvince(),
            _currentOrder.getDistrict(),
            _currentOrder.getZipCode(),
            _currentOrder.getPromoCode(),
            _currentOrder.getSendAsGift(),
            _currentOrder.getGiftTo(),
            _currentOrder.getGiftFrom(),
            _currentOrder.getGiftMessage(),
            _currentOrder.getGiftDeliveryDate(),
            photosHashes,
            new ApiCallback() {
                @Override
                public void onApiResult(ApiResponse response) {
                    // The response may arrive after the activity has finished, so views are
                    // touched only while it is alive; the spinner is then replaced by the summary
                    // again.
                    if (!activityIsFinishedOrDestroyed()) {
                        _loading.setVisibility(View.GONE);
                        _preparingPhotosText.setVisibility(View.GONE);
                        _confirmOrderContainer.setVisibility(View.VISIBLE);
                        if (response.hasError()) {
                            Log.e(LOG_TAG, "Complete order error", response.getError());
                            getApiErrorDialog(response.getError()).show();
                        } else {
                            CreateOrderApiResult result = response.getResultAs(CreateOrderApiResult.class);
                            // Validation errors end this screen with RESULT_ERRORS and hand the
                            // error list back to the caller instead of continuing to upload.
                            if (result.hasErrors()) {
                                Intent returnIntent = new Intent();
                                returnIntent.putParcelableArrayListExtra("errors", result.getErrors());
                                setResult(RESULT_ERRORS, returnIntent);
                                finish();
                                return;
                            }
                            // The server's order id is stored and persisted before uploading, so a
                            // later confirmation after a cancelled upload sends this id rather
                            // than the old one.
                            _currentOrder.setId(result.getOrderId());
                            application.saveCurrentOrder();

                            ArrayList<Photo> photosToUpload = new ArrayList<>();
                            // Index i of photosHashes belongs to photo i of the order, so each
                            // hash the server asks for selects the matching Photo; hashes the
                            // server does not list are skipped.
                            for (int i = 0; i < photosHashes.size(); i++) {
                                if (result.getPhotosToUpload().contains(photosHashes.get(i))) {
                                    photosToUpload.add(_currentOrder.getPhotos().get(i));
                                }
                            }
                            uploadPhotos(photosToUpload, result.getMercadoPagoPreferenceId());
                        }
                    }
                }
            });
    }

    private void uploadPhotos(ArrayList<Photo> photosToUpload, final String mercadoPagoPreferenceId) {
        this._uploadPhotosDialog = new UploadPhotosDialog(this, photosToUpload);
        this._uploadPhotosDialog.setOnDismissListener(
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A cancelled upload leaves the order and its id in place, with the summary
                    // visible, so the user can confirm again. A finished upload saves the form
                    // info for reuse and ends the order.
                    if (!_uploadPhotosDialog.wasCancelled()) {
                        LastOrderFormInfo orderInfo = LastOrderFormInfo.createFrom(_currentOrder);
                        application.saveLastOrderFormInfo(orderInfo);
                        _orderId = _currentOrder.getId();

                        // The order is cleared in both places so the application does not offer it
                        // again; _orderId and _totalPriceValue keep what the thanks screen needs.
                        _currentOrder = null;
                        application.setCurrentOrder(null);

                        // Without a payment preference no checkout is needed and the thanks screen
                        // opens directly.
                        if (mercadoPagoPreferenceId == null) {
                            Navigator.navigateToThanks(_orderId, _totalPriceValue, _productName.getText().toString(), ConfirmOrderActivity.this);
                        } else {
                            MessageWithActionDialog payDialog = new MessageWithActionDialog(ConfirmOrderActivity.this, "Las fotos se subieron con éxito", "Realizar pago");
                            // The dialog cannot be dismissed; its button is the only way on, and
                            // it opens checkout. The result arrives in onActivityResult under
                            // MercadoPago.CHECKOUT_REQUEST_CODE.
                            payDialog.preventClosingDialog(true);
                            payDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The public key is read from the application's metadata and
                                    // the preference id comes from the server's createOrder
                                    // result.
                                    new MercadoPago.StartActivityBuilder()
                                            .setActivity(ConfirmOrderActivity.this)
                                            .setPublicKey(application.getMetaData("mercadopago_public_key"))
                                            .setCheckoutPreferenceId(mercadoPagoPreferenceId)
                                            .startCheckoutActivity();
                                }
                            });
                            payDialog.show();
                        }
                    }
                }
            });
        this._uploadPhotosDialog.show();
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex digits, or null when the digest is unavailable or
     * the file cannot be opened; a read error is rethrown as RuntimeException.
     */
    private static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, "Exception while getting digest", e);
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads in 8 KB blocks until read returns -1 at end of stream.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // BigInteger drops leading zeros, so a digest starting 0x0a gives 31 hex digits;
            // padding to width 32 with spaces, then replacing the spaces, restores the leading 0.
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                // Closed in finally so the stream is released on success and on a read error
                // alike.
                is.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Exception on closing MD5 input stream", e);
            }
        }
    }


    /**
     * Inner class so it can read _currentOrder and the views; doInBackground runs off the main
     * thread, while progress and the result are delivered on the main thread.
     */
    class PreparePhotosAsync extends AsyncTask<Void, Integer, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> photosHashes = new ArrayList<>();
            int preparedPhotos = 0;
            for (Photo photo : _currentOrder.getPhotos()) {
                try {
                    PhotoUtils.createPhotoImage(photo, ConfirmOrderActivity.this);
                } catch (IOException e) {
                    // Any failure to build a photo aborts the whole batch; a null result tells
                    // onPostExecute to show the error dialog.
                    return null;
                }
                File imageFinalFile = new File(ConfirmOrderActivity.this.getFilesDir() + "/orderPhotos/" + photo.getImageFinalFileName());
                String photoHash = calculateMD5(imageFinalFile);
                // The photo stores its hash suffixed with its id, while the list sent to the
                // server holds the bare hash that createOrder later compares.
                photo.setContentHash(photoHash + photo.getId());
                photosHashes.add(photoHash);

                preparedPhotos ++;
                // Reports the count of photos done, e.g. 1 after the first photo.
                publishProgress(preparedPhotos);
            }
            return photosHashes;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Shows the next photo number only while photos remain. With 3 photos, progress 1
            // shows "2 de 3" and progress 3 changes nothing; onPostExecute then replaces the text.
            if (progress[0] < _currentOrder.getPhotos().size()) {
                _preparingPhotosText.setText("Preparando foto " + (progress[0] + 1) + " de " + _currentOrder.getPhotos().size() + "...");
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> photosHashes) {
            // Views and dialogs are touched only if the activity is still alive.
            if (photosHashes == null && !activityIsFinishedOrDestroyed()) {
                _loading.setVisibility(View.GONE);
                _preparingPhotosText.setVisibility(View.GONE);
                _confirmOrderContainer.setVisibility(View.VISIBLE);
                getMessageDialog("No se pudo procesar la foto. Verifique la memoria y el almacenamiento disponibles.").show();
            } else {
                if (!activityIsFinishedOrDestroyed()) {
                    // Otherwise hashing is done and the order request is sent, with the spinner
                    // still shown until its callback.
                    _preparingPhotosText.setText("Preparando pedido...");
                    createOrder(photosHashes);
                }
            }
        }
    }
}
