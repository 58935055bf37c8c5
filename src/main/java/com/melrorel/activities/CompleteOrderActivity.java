/*
 * Shows the order form for the application's current order, checks it locally, sends it to the
 * server for prevalidation and, when the server accepts it, copies the form onto the order, saves
 * it and opens ConfirmOrderActivity. onCreate binds the views, marks the order as being at the
 * CompleteOrder step, and fills the controls from the current order first, then the stored
 * last-order form info, then the current user. Shipping choice and quantity drive the displayed
 * total. Errors from the server and from the confirmation screen both arrive as FormError lists
 * and are shown under their fields by processFormErrors. clearErrors runs before each new round so
 * earlier messages do not linger.
 */
package com.melrorel.activities;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.melrorel.model.FormError;
import com.melrorel.model.LastOrderFormInfo;
import com.melrorel.model.Order;
import com.melrorel.model.User;
import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiResponse;
import com.melrorel.network.results.PrevalidateOrderApiResult;
import com.melrorel.melrorel.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CompleteOrderActivity
    extends BaseActivity
{
    private static final String LOG_TAG = CompleteOrderActivity.class.getSimpleName();
    /**
     * Request code for the ConfirmOrderActivity launch; onActivityResult ignores results under any
     * other code.
     */
    private static final int CONFIRMATION_REQUEST_CODE = 1;

    /**
     * Loading indicator shown while prevalidation runs; its drawable must be an AnimationDrawable,
     * since onCreate casts it.
     */
    @BindView(R.id.loading)
    ImageView _loading;

    /**
     * Root of the form; hidden while a request is out and shown again on any failure or error
     * result.
     */
    @BindView(R.id.complete_order)
    View _completeOrderView;

    @BindView(R.id.complete_order_scrollview)
    ScrollView _completeOrderScrollView;

    @BindView(R.id.product_image)
    ImageView _productImage;

    @BindView(R.id.product_name)
    TextView _productName;

    @BindView(R.id.product_description)
    TextView _productDescription;

    @BindView(R.id.product_price)
    TextView _productPrice;

    /**
     * Holds Integer items 1 to 10; updateTotalPrice and doContinue cast the selected item to
     * Integer, and position equals quantity minus one.
     */
    @BindView(R.id.quantity)
    Spinner _quantity;

    @BindView(R.id.quantity_error)
    TextView _quantityError;

    @BindView(R.id.total_price)
    TextView _totalPrice;

    /**
     * Shown only when the product has a positive cost for that shipping type, as set in
     * initializeControls.
     */
    @BindView(R.id.standard_shipping_container)
    View _standardShippingContainer;

    @BindView(R.id.express_shipping_container)
    View _expressShippingContainer;

    /**
     * The handlers below uncheck the other radio button explicitly, keeping at most one of the two
     * checked.
     */
    @BindView(R.id.standard_shipping)
    RadioButton _standardShipping;

    @BindView(R.id.express_shipping)
    RadioButton _expressShipping;

    @BindView(R.id.standard_shipping_price)
    TextView _standardShippingPrice;

    @BindView(R.id.express_shipping_price)
    TextView _expressShippingPrice;

    @BindView(R.id.shipping_error)
    TextView _shippingError;

    @BindView(R.id.shipping_separator)
    View _shippingSeparator;

    /**
     * Controls the visibility of _sendAsGiftContainer and whether the from, to and message fields
     * are checked locally.
     */
    @BindView(R.id.send_as_gift)
    SwitchCompat _sendAsGift;

    @BindView(R.id.send_as_gift_container)
    View _sendAsGiftContainer;

    @BindView(R.id.promo_code)
    EditText _promoCode;

    /**
     * Visible by default; a promo code error hides it and shows _promoCodeError in its place, and
     * clearErrors restores it.
     */
    @BindView(R.id.promo_code_description)
    TextView _promoCodeDescription;

    @BindView(R.id.promo_code_error)
    TextView _promoCodeError;

    @BindView(R.id.email)
    EditText _email;

    @BindView(R.id.email_error)
    TextView _emailError;

    @BindView(R.id.phone)
    EditText _phone;

    @BindView(R.id.phone_error)
    TextView _phoneError;

    @BindView(R.id.fullname)
    EditText _fullname;

    @BindView(R.id.fullname_error)
    TextView _fullnameError;

    @BindView(R.id.street)
    EditText _street;

    @BindView(R.id.street_error)
    TextView _streetError;

    @BindView(R.id.address_observations)
    EditText _addressObservations;

    @BindView(R.id.address_observations_error)
    TextView _addressObservationsError;

    @BindView(R.id.district)
    EditText _district;

    @BindView(R.id.district_error)
    TextView _districtError;

    @BindView(R.id.province)
    EditText _province;

    @BindView(R.id.province_error)
    TextView _provinceError;

    @BindView(R.id.zip_code)
    EditText _zipCode;

    @BindView(R.id.zip_code_error)
    TextView _zipCodeError;

    @BindView(R.id.from)
    EditText _from;

    @BindView(R.id.from_error)
    TextView _fromError;

    @BindView(R.id.to)
    EditText _to;

    @BindView(R.id.to_error)
    TextView _toError;

    @BindView(R.id.message)
    EditText _message;

    @BindView(R.id.message_error)
    TextView _messageError;

    /**
     * Filled by _datePickerDialog in the device's short date format; doContinue parses the text
     * back with the same format.
     */
    @BindView(R.id.date)
    EditText _date;

    @BindView(R.id.date_error)
    TextView _dateError;

    @BindView(R.id.continue_button)
    Button _continueButton;

    /**
     * Opened in an external viewer by onZipCodeHelpClick.
     */
    private final String _zipCodeHelpUrl = "http://www.correoargentino.com.ar/formularios/cpa";

    /**
     * Shared order object from the application; read to fill the form and written only after
     * prevalidation succeeds, then persisted with saveCurrentOrder.
     */
    private Order _currentOrder;
    /**
     * May be null; every read in loadOrder checks it before use.
     */
    private LastOrderFormInfo _lastOrderFormInfo;
    /**
     * Built once in initializeControls and reused for each tap on _date, so it reopens on the last
     * picked date.
     */
    private DatePickerDialog _datePickerDialog;
    /**
     * Last scroll animation started when the gift switch is turned on; kept so a new one is not
     * started while it is still running.
     */
    private ObjectAnimator _sendAsGiftAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complete_order);

        initializeToolbar(R.string.complete_order_title);

        // Must follow setContentView, since binding looks views up in the inflated layout; every
        // field used below depends on it.
        ButterKnife.bind(this);

        // The animation is started once here and keeps running; only the view's visibility decides
        // whether it is seen.
        AnimationDrawable loadingAnimation = (AnimationDrawable)_loading.getDrawable();
        loadingAnimation.start();

        // The order must carry a product: nearly every method reads _currentOrder.getProduct()
        // without a null check.
        _currentOrder = application.getCurrentOrder();
        _currentOrder.setCurrentStep(Order.Steps.CompleteOrder);
        _lastOrderFormInfo = application.getLastOrderFormInfo();
        // Persisted right away so the step change is stored even if the user leaves before
        // continuing.
        application.saveCurrentOrder();

        // Order matters: initializeControls gives the spinner its items before loadOrder selects a
        // quantity, and loadOrder fills fields before loadUser, which only fills those still
        // empty.
        initializeControls();
        loadOrder();
        loadUser();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including the return from ConfirmOrderActivity, so the form rather
        // than the loader is shown whenever the activity comes back to the front.
        hideLoading();
        showCompleteOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_ERRORS means the confirmation screen returned form errors in the "errors" extra.
        // Any other result leaves the form as it is. data is read without a null check, so that
        // result must always come with an Intent carrying the list.
        if (requestCode == CONFIRMATION_REQUEST_CODE) {
            if (resultCode == ConfirmOrderActivity.RESULT_ERRORS) {
                // Old messages are hidden before the returned errors are shown, so only the
                // confirmation screen's errors remain visible.
                clearErrors();
                hideLoading();
                showCompleteOrder();

                ArrayList<FormError> errors = data.getParcelableArrayListExtra("errors");

                processFormErrors(errors);
            }
        }
    }

    @OnClick(R.id.standard_shipping_container)
    void onStandardShippingClick(View view) {
        // Tapping the row checks its radio button and clears the other, then the total is
        // recomputed with that shipping cost.
        _standardShipping.setChecked(true);
        _expressShipping.setChecked(false);

        updateTotalPrice();
    }

    @OnClick(R.id.express_shipping_container)
    void onExpressShippingClick(View view) {
        _expressShipping.setChecked(true);
        _standardShipping.setChecked(false);

        updateTotalPrice();
    }

    @OnClick(R.id.standard_shipping)
    void onStandardShippingRadioClick(View view) {
        // The clicked radio button has already checked itself by the time the click handler runs,
        // so only the other one needs clearing.
        _expressShipping.setChecked(false);

        updateTotalPrice();
    }

    @OnClick(R.id.express_shipping)
    void onExpressShippingRadioClick(View view) {
        _standardShipping.setChecked(false);

        updateTotalPrice();
    }

    @OnClick(R.id.send_as_gift)
    void onSendAsGiftClick(View view) {
        // isChecked already holds the switch's new state when this handler runs.
        if (_sendAsGift.isChecked()) {
            _sendAsGiftContainer.setVisibility(View.VISIBLE);

            // A second toggle while the scroll is still running does not start another animation
            // on top of it.
            if (_sendAsGiftAnimation == null || !_sendAsGiftAnimation.isRunning()) {
                // The container was GONE and has no height from layout yet, so it is measured, at
                // the width of the switch above it, before the scroll distance is taken from it.
                _sendAsGiftContainer.measure(View.MeasureSpec.makeMeasureSpec(_sendAsGift.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Scroll distance is the container's height plus the continue button's; for
                // example a 300 px container and a 48 px button scroll the form down 348 px over
                // one second.
                int toScroll = _sendAsGiftContainer.getMeasuredHeight() + _continueButton.getHeight();

                _sendAsGiftAnimation = ViewPropertyObjectAnimator.animate(_completeOrderScrollView)
                    .scrollYBy(toScroll)
                    .setDuration(1000)
                    .get();
                _sendAsGiftAnimation.start();
            }
        } else {
            // Turning the switch off only hides the gift fields; their text is kept and is still
            // sent by doContinue.
            _sendAsGiftContainer.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.zip_code_help_button)
    void onZipCodeHelpClick(View view) {
        // ACTION_VIEW with the help URL lets the system choose the app that opens it; this
        // activity stays underneath.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(_zipCodeHelpUrl));
        startActivity(i);
    }

    @OnClick(R.id.continue_button)
    void onContinueClick(View view) {
        // The keyboard is closed first so it does not cover the error labels or the toast that
        // follow.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_completeOrderView.getWindowToken(), 0);

        clearErrors();

        boolean hasErrors = false;

        // Shipping choice is only checked when at least one option is offered; with both costs
        // zero the containers stay hidden and no choice exists.
        if (_currentOrder.getProduct().getShippingCost() > 0 || _currentOrder.getProduct().getFastShippingCost() > 0) {
            if (!_standardShipping.isChecked() && !_expressShipping.isChecked()) {
                _shippingError.setText(R.string.error_not_blank);
                _shippingError.setVisibility(View.VISIBLE);
            }
        }

        // Each text field below follows one pattern: empty gets the not-blank message and too long
        // gets that field's length message; for example a 51-character phone shows the
        // 50-character limit.
        String email = _email.getText().toString();
        if (email.length() == 0) {
            _emailError.setText(getString(R.string.error_not_blank));
            _emailError.setVisibility(View.VISIBLE);
            hasErrors = true;
        } else if (email.length() > 255) {
            _emailError.setText(getString(R.string.error_max_length_255));
            _emailError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        String phone = _phone.getText().toString();
        if (phone.length() == 0) {
            _phoneError.setText(getString(R.string.error_not_blank));
            _phoneError.setVisibility(View.VISIBLE);
            hasErrors = true;
        } else if (phone.length() > 50) {
            _phoneError.setText(getString(R.string.error_max_length_50));
            _phoneError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        String fullname = _fullname.getText().toString();
        if (fullname.length() == 0) {
            _fullnameError.setText(getString(R.string.error_not_blank));
            _fullnameError.setVisibility(View.VISIBLE);
            hasErrors = true;
        } else if (fullname.length() > 80) {
            _fullnameError.setText(getString(R.string.error_max_length_80));
            _fullnameError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        // Street allows up to 500 characters, against 80 for district and province.
        String address = _street.getText().toString();
        if (address.length() == 0) {
            _streetError.setText(getString(R.string.error_not_blank));
            _streetError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }
        if (address.length() > 500) {
            _streetError.setText(getString(R.string.error_max_length_500));
            _streetError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        // Address observations have no local check; server errors for them still appear through
        // processFormErrors.
        String district = _district.getText().toString();
        if (district.length() == 0) {
            _districtError.setText(getString(R.string.error_not_blank));
            _districtError.setVisibility(View.VISIBLE);
            hasErrors = true;
        } else if (district.length() > 80) {
            _districtError.setText(getString(R.string.error_max_length_80));
            _districtError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        String province = _province.getText().toString();
        if (province.length() == 0) {
            _provinceError.setText(getString(R.string.error_not_blank));
            _provinceError.setVisibility(View.VISIBLE);
            hasErrors = true;
        } else if (province.length() > 80) {
            _provinceError.setText(getString(R.string.error_max_length_80));
            _provinceError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        String zipCode = _zipCode.getText().toString();
        if (zipCode.length() == 0) {
            _zipCodeError.setText(getString(R.string.error_not_blank));
            _zipCodeError.setVisibility(View.VISIBLE);
            hasErrors = true;
        } else if (zipCode.length() > 20) {
            _zipCodeError.setText(getString(R.string.error_max_length_20));
            _zipCodeError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        // Gift fields are checked only with the switch on; when off, their contents are still sent
        // to the server but not validated here.
        if (_sendAsGift.isChecked()) {
            String from = _from.getText().toString();
            if (from.length() == 0) {
                _fromError.setText(getString(R.string.error_not_blank));
                _fromError.setVisibility(View.VISIBLE);
                hasErrors = true;
            } else if (from.length() > 80) {
                _fromError.setText(getString(R.string.error_max_length_80));
                _fromError.setVisibility(View.VISIBLE);
                hasErrors = true;
            }

            String to = _to.getText().toString();
            if (to.length() == 0) {
                _toError.setText(getString(R.string.error_not_blank));
                _toError.setVisibility(View.VISIBLE);
                hasErrors = true;
            } else if (to.length() > 80) {
                _toError.setText(getString(R.string.error_max_length_80));
                _toError.setVisibility(View.VISIBLE);
                hasErrors = true;
            }

            String message = _message.getText().toString();
            if (message.length() == 0) {
                _messageError.setText(getString(R.string.error_not_blank));
                _messageError.setVisibility(View.VISIBLE);
                hasErrors = true;
            } else if (message.length() > 500) {
                _messageError.setText(getString(R.string.error_max_length_500));
                _messageError.setVisibility(View.VISIBLE);
                hasErrors = true;
            }
        }

        // Every field is checked before deciding, so all local errors show at once instead of one
        // per attempt.
        if (hasErrors) {
            Toast.makeText(this, "Se han encontrado errores. Revise el formulario", Toast.LENGTH_LONG).show();
        } else {
            doContinue();
        }
    }

    /**
     * The loader and the form are toggled in pairs by callers: one is hidden as the other is
     * shown.
     */
    private void showLoading() {
        _loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        _loading.setVisibility(View.GONE);
    }

    private void showCompleteOrder() {
        _completeOrderView.setVisibility(View.VISIBLE);
    }

    private void hideCompleteOrder() {
        _completeOrderView.setVisibility(View.GONE);
    }

    private void initializeControls() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Target thumbnail size from dimension resources, used as is unless the screen is
        // narrower.
        int productImageMaxWidth = getResources().getDimensionPixelSize(R.dimen.home_product_max_width);
        int productImageMaxHeight = getResources().getDimensionPixelSize(R.dimen.home_product_max_height);
        int productImageWidth = productImageMaxWidth;
        int productImageHeight = productImageMaxHeight;

        int screenProductImageWidth = metrics.widthPixels;
        // Height keeps the maximum size's aspect ratio at full screen width; for example a 600 by
        // 400 maximum on a 480 px wide screen gives 400 / 600 * 480 = 320.
        int screenProductImageHeight = (int)((float)productImageMaxHeight / productImageMaxWidth * screenProductImageWidth);

        // Checks if the available screen size is less than required product image size
        if (screenProductImageWidth < productImageWidth) {
            productImageWidth = screenProductImageWidth;
            productImageHeight = screenProductImageHeight;
        }

        // The displayed size is 43% of the full-width size: 480 by 320 becomes 206 by 137 after
        // truncation.
        screenProductImageWidth = (int)(screenProductImageWidth * 0.43);
        screenProductImageHeight = (int)(screenProductImageHeight * 0.43);

        // The server thumbnail is requested at the capped size, 480 by 320 in the example above,
        // while Glide decodes and crops it to the smaller display size.
        String productImageUrl = apiClient.getImageThumbnailUrl(_currentOrder.getProduct().getImageFile(), productImageWidth, productImageHeight);

        Glide.with(this)
            .load(productImageUrl)
            .asBitmap()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .override(screenProductImageWidth, screenProductImageHeight)
            .centerCrop()
            .placeholder(R.drawable.home_product_placeholder)
            .into(_productImage);

        // Fixed choices 1 to 10; position i holds quantity i + 1, which loadOrder relies on when
        // it selects getQuantity() - 1.
        Integer[] quantities = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

        ArrayAdapter<Integer> quantitySpinnerAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, quantities);
        quantitySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _quantity.setAdapter(quantitySpinnerAdapter);
        // Every selection change recomputes the total through updateTotalPrice.
        _quantity.setOnItemSelectedListener(_onItemSelectedListener);

        // The containers and the separator are only made visible here, never hidden, so a product
        // with both costs zero keeps the layout's default visibility.
        if (_currentOrder.getProduct().getShippingCost() > 0) {
            _standardShippingContainer.setVisibility(View.VISIBLE);
            _shippingSeparator.setVisibility(View.VISIBLE);
        }
        if (_currentOrder.getProduct().getFastShippingCost() > 0) {
            _expressShippingContainer.setVisibility(View.VISIBLE);
            _shippingSeparator.setVisibility(View.VISIBLE);
        }

        // The dialog first opens on today's date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        _datePickerDialog = new DatePickerDialog(this,
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    GregorianCalendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                    _date.setText(dateFormat.format(date.getTime()));

                    // Re-initializes the picker with the chosen date and no change listener, so
                    // reopening the same dialog shows that date.
                    view.init(year, monthOfYear, dayOfMonth, null);
                }
            }, year, month, day);

        // The neutral button clears the date; an empty _date then fails to parse in doContinue,
        // which sends a null delivery date.
        _datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.complete_order_date_picker_clean), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _date.setText(null);
            }
        });

        _date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _datePickerDialog.show();
            }
        });
    }

    private void loadOrder() {
        _productName.setText(_currentOrder.getProduct().getName());
        _productDescription.setText(_currentOrder.getProduct().getSizeDescription());

        // The pattern drops a zero fraction and keeps at most two decimals: 150.0 shows as 150 and
        // 149.5 as 149.5.
        NumberFormat nf = new DecimalFormat("0.##");

        _productPrice.setText("$" + nf.format(_currentOrder.getProduct().getPrice()));
        if (_currentOrder.getProduct().getShippingCost() > 0) {
            _standardShippingPrice.setText("$" + nf.format(_currentOrder.getProduct().getShippingCost()));
        }
        if (_currentOrder.getProduct().getFastShippingCost() > 0) {
            _expressShippingPrice.setText("$" + nf.format(_currentOrder.getProduct().getFastShippingCost()));
        }
        // Starts at one unit's price without shipping; updateTotalPrice replaces it whenever
        // quantity or shipping changes.
        _totalPrice.setText("$" + nf.format(_currentOrder.getProduct().getPrice()));

        if (_currentOrder.getQuantity() != null) {
            // Quantity is stored counting from 1 and the spinner counts from 0, so quantity 3
            // selects position 2.
            _quantity.setSelection(_currentOrder.getQuantity() - 1);
        }

        // A saved shipping choice wins; otherwise standard is preselected when it has a cost, else
        // express when it has one, else neither.
        if (_currentOrder.getUseFastShipping() != null) {
            _standardShipping.setChecked(!_currentOrder.getUseFastShipping());
            _expressShipping.setChecked(_currentOrder.getUseFastShipping());
        } else if (_currentOrder.getProduct().getShippingCost() > 0) {
            _standardShipping.setChecked(true);
        } else if (_currentOrder.getProduct().getFastShippingCost() > 0) {
            _expressShipping.setChecked(true);
        }

        // Each contact and address field takes the current order's value first, then the
        // last-order form info; loadUser later fills any field still empty.
        if (_currentOrder.getEmail() != null) {
            _email.setText(_currentOrder.getEmail());
        }
        else if (_lastOrderFormInfo != null && _lastOrderFormInfo.getEmail() != null) {
            _email.setText(_lastOrderFormInfo.getEmail());
        }

        if (_currentOrder.getPhone() != null) {
            _phone.setText(_currentOrder.getPhone());
        }
        else if (_lastOrderFormInfo != null && _lastOrderFormInfo.getPhone() != null) {
            _phone.setText(_lastOrderFormInfo.getPhone());
        }

        if (_currentOrder.getFullname() != null) {
            _fullname.setText(_currentOrder.getFullname());
        }
        else if (_lastOrderFormInfo != null && _lastOrderFormInfo.getFullname() != null) {
            _fullname.setText(_lastOrderFormInfo.getFullname());
        }

        if (_currentOrder.getStreet() != null) {
            _street.setText(_currentOrder.getStreet());
        }
        else if (_lastOrderFormInfo != null && _lastOrderFormInfo.getStreet() != null) {
            _street.setText(_lastOrderFormInfo.getStreet());
        }

        if (_currentOrder.getAddressObservations() != null) {
            _addressObservations.setText(_currentOrder.getAddressObservations());
        }
        else if (_lastOrderFormInfo != null && _lastOrderFormInfo.getAddressObservations() != null) {
            _addressObservations.setText(_lastOrderFormInfo.getAddressObservations());
        }

        if (_currentOrder.getProvince() != null) {
            _province.setText(_currentOrder.getProvince());
        }
        else if (_lastOrderFormInfo != null && _lastOrderFormInfo.getProvince() != null) {
            _province.setText(_lastOrderFormInfo.getProvince());
        }

        if (_currentOrder.getDistrict() != null) {
            _district.setText(_currentOrder.getDistrict());
        }
        else if (_lastOrderFormInfo != null && _lastOrderFormInfo.getDistrict() != null) {
            _district.setText(_lastOrderFormInfo.getDistrict());
        }

        if (_currentOrder.getZipCode() != null) {
            _zipCode.setText(_currentOrder.getZipCode());
        }
        else if (_lastOrderFormInfo != null && _lastOrderFormInfo.getZipCode() != null) {
            _zipCode.setText(_lastOrderFormInfo.getZipCode());
        }

        // Promo code and gift fields come only from the current order, never from the last-order
        // info or the user.
        if (_currentOrder.getPromoCode() != null) {
            _promoCode.setText(_currentOrder.getPromoCode());
        }

        if (_currentOrder.getSendAsGift() != null) {
            _sendAsGift.setChecked(_currentOrder.getSendAsGift());
            // Container visibility follows the saved switch state; with no saved value both keep
            // their layout defaults.
            _sendAsGiftContainer.setVisibility(_currentOrder.getSendAsGift() ? View.VISIBLE : View.GONE);
        }

        if (_currentOrder.getGiftTo() != null) {
            _to.setText(_currentOrder.getGiftTo());
        }

        if (_currentOrder.getGiftFrom() != null) {
            _from.setText(_currentOrder.getGiftFrom());
        }

        if (_currentOrder.getGiftMessage() != null) {
            _message.setText(_currentOrder.getGiftMessage());
        }

        // Written in the same date format that doContinue parses, so the saved date survives the
        // round trip through the text field.
        if (_currentOrder.getGiftDeliveryDate() != null) {
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
            _date.setText(dateFormat.format(_currentOrder.getGiftDeliveryDate()));
        }
    }

    private void loadUser() {
        // A current user must exist; values already set from the order or last-order info are kept
        // because only empty fields are filled.
        User user = application.getCurrentUser();

        if (_email.getText().toString().isEmpty()) {
            _email.setText(user.getEmail());
        }
        if (_phone.getText().toString().isEmpty()) {
            _phone.setText(user.getPhone());
        }
        if (_fullname.getText().toString().isEmpty()) {
            _fullname.setText(user.getFullname());
        }
    }

    private Spinner.OnItemSelectedListener _onItemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            updateTotalPrice();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Total is (unit price + chosen shipping cost) times quantity; for example price 100, express
     * cost 25 and quantity 2 give 250. With neither radio checked shipping is 0.
     */
    private void updateTotalPrice() {
        float shippingCost = 0;

        if (_standardShipping.isChecked()) {
            shippingCost = _currentOrder.getProduct().getShippingCost();
        }
        // Read after the standard check, so if both buttons were checked the express cost would be
        // the one used.
        if (_expressShipping.isChecked()) {
            shippingCost = _currentOrder.getProduct().getFastShippingCost();
        }
        float totalPrice = (_currentOrder.getProduct().getPrice() + shippingCost) * (Integer)_quantity.getSelectedItem();

        NumberFormat nf =  new DecimalFormat("0.##");
        _totalPrice.setText("$ " + nf.format(totalPrice));
    }

    /**
     * Hides every error label and restores the promo description that a promo code error hides;
     * the error texts stay set but invisible.
     */
    private void clearErrors() {
        _shippingError.setVisibility(View.GONE);
        _promoCodeError.setVisibility(View.GONE);
        _promoCodeDescription.setVisibility(View.VISIBLE);
        _emailError.setVisibility(View.GONE);
        _phoneError.setVisibility(View.GONE);
        _fullnameError.setVisibility(View.GONE);
        _streetError.setVisibility(View.GONE);
        _addressObservationsError.setVisibility(View.GONE);
        _districtError.setVisibility(View.GONE);
        _provinceError.setVisibility(View.GONE);
        _zipCodeError.setVisibility(View.GONE);
        _fromError.setVisibility(View.GONE);
        _toError.setVisibility(View.GONE);
        _messageError.setVisibility(View.GONE);
        _quantityError.setVisibility(View.GONE);
        _dateError.setVisibility(View.GONE);
    }

    private void doContinue() {
        // The form stays hidden until the callback shows it again or the next screen opens.
        hideCompleteOrder();
        showLoading();

        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        Date parsedDate = null;

        // A blank or unparsable date leaves parsedDate null, which is then sent to the server and,
        // on success, saved as the delivery date.
        try {
            parsedDate = dateFormat.parse(_date.getText().toString());
        } catch (ParseException e) {
        }

        // Copied into a final local so the callback can save the same value that was sent.
        final Date deliveryDate = parsedDate;

        // Sends the form values as they are now; they are copied onto _currentOrder only after the
        // server reports no errors.
        apiClient.prevalidateOrder(
            _currentOrder.getId(),
            _currentOrder.getProduct(),
            _expressShipping.isChecked(),
            (Integer)_quantity.getSelectedItem(),
            _email.getText().toString(),
            _phone.getText().toString(),
            _fullname.getText().toString(),
            _street.getText().toString(),
            _addressObservations.getText().toString(),
            _province.getText().toString(),
            _district.getText().toString(),
            _zipCode.getText().toString(),
            _promoCode.getText().toString(),
            _sendAsGift.isChecked(),
            _to.getText().toString(),
            _from.getText().toString(),
            _message.getText().toString(),
            deliveryDate,
            new ApiCallback()
            {
                @Override
                @SuppressWarnings("ConstantConditions")
                public void onApiResult(ApiResponse response) {
                    // The reply can arrive after the activity has finished; its views are not
                    // touched then.
                    if (activityIsFinishedOrDestroyed()) {
                        return;
                    }

                    // Request or API failures show the form again with an error dialog; field
                    // errors reported by the server take the other branch.
                    if (response.hasError()) {
                        hideLoading();
                        showCompleteOrder();

                        Log.e(LOG_TAG, "Complete order error", response.getError());
                        getApiErrorDialog(response.getError()).show();
                    } else {
                        clearErrors();

                        // The server's answer may still reject individual fields even though the
                        // call itself succeeded.
                        PrevalidateOrderApiResult result = response.getResultAs(PrevalidateOrderApiResult.class);

                        if (result.hasErrors()) {
                            hideLoading();
                            showCompleteOrder();
                            processFormErrors(result.getErrors());

                            Toast.makeText(CompleteOrderActivity.this, "Se han encontrado errores. Revise el formulario", Toast.LENGTH_LONG).show();
                        } else {
                            // Only an error-free result updates the shared order, so a rejected
                            // attempt leaves the saved order as it was.
                            _currentOrder.setQuantity((Integer)_quantity.getSelectedItem());
                            _currentOrder.setUseFastShipping(_expressShipping.isChecked());
                            _currentOrder.setEmail(_email.getText().toString());
                            _currentOrder.setPhone(_phone.getText().toString());
                            _currentOrder.setFullname(_fullname.getText().toString());
                            _currentOrder.setStreet(_street.getText().toString());
                            _currentOrder.setAddressObservations(_addressObservations.getText().toString());
                            _currentOrder.setProvince(_province.getText().toString());
                            _currentOrder.setDistrict(_district.getText().toString());
                            _currentOrder.setZipCode(_zipCode.getText().toString());
                            _currentOrder.setPromoCode(_promoCode.getText().toString());
                            _currentOrder.setSendAsGift(_sendAsGift.isChecked());
                            _currentOrder.setGiftTo(_to.getText().toString());
                            _currentOrder.setGiftFrom(_from.getText().toString());
                            _currentOrder.setGiftMessage(_message.getText().toString());
                            _currentOrder.setGiftDeliveryDate(deliveryDate);

                            // Saved before moving on, so the stored order matches the one
                            // ConfirmOrderActivity is opened for.
                            application.saveCurrentOrder();

                            Intent intent = new Intent(CompleteOrderActivity.this, ConfirmOrderActivity.class);
                            // The discount from the prevalidation result is passed to the
                            // confirmation screen under the key promoCodeDiscount.
                            intent.putExtra("promoCodeDiscount", result.getPromoCodeDiscount());

                            // The answer comes back through onActivityResult under
                            // CONFIRMATION_REQUEST_CODE. RESULT_ERRORS reopens this form with
                            // errors.
                            startActivityForResult(intent, CONFIRMATION_REQUEST_CODE);
                            // Replaces the default transition with a fade between the two screens.
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                }
            });
    }

    /**
     * Maps each server FormError to the label under its field by field name and error code;
     * unknown codes fall back to a generic message and unknown field names are ignored. It only
     * makes labels visible, so callers run clearErrors first, and a later error for the same field
     * overwrites the earlier text.
     */
    private void processFormErrors(ArrayList<FormError> errors) {
        for (FormError error : errors) {
            if (error.getField().equals("useFastShipping")) {
                // Shipping shows the not-blank text whatever the error code; quantity and delivery
                // date below likewise use one message for every code.
                switch (error.getErrorCode()) {
                    default:
                        _shippingError.setText(getString(R.string.error_not_blank));
                        break;
                }
                _shippingError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("quantity")) {
                switch (error.getErrorCode()) {
                    default:
                        _quantityError.setText(getString(R.string.error_not_blank));
                        break;
                }
                _quantityError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("email")) {
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _emailError.setText(getString(R.string.error_not_blank));
                        break;
                    case "invalid_email":
                        _emailError.setText(getString(R.string.error_invalid));
                        break;
                    default:
                        _emailError.setText(getString(R.string.error_invalid));
                        break;
                }
                _emailError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("phone")) {
                switch (error.getErrorCode()) {
                    case "length":
                        _phoneError.setText(getString(R.string.error_max_length_50));
                        break;
                    default:
                        _phoneError.setText(getString(R.string.error_invalid));
                        break;
                }
                _phoneError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("recipientName")) {
                // The server's recipientName field is the full name entered in _fullname.
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _fullnameError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _fullnameError.setText(getString(R.string.error_max_length_80));
                        break;
                    default:
                        _fullnameError.setText(getString(R.string.error_invalid));
                        break;
                }
                _fullnameError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("street")) {
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _streetError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _streetError.setText(getString(R.string.error_max_length_500));
                        break;
                    default:
                        _streetError.setText(getString(R.string.error_invalid));
                        break;
                }
                _streetError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("addressObservations")) {
                switch (error.getErrorCode()) {
                    case "length":
                        _addressObservationsError.setText(getString(R.string.error_max_length_500));
                        break;
                    default:
                        _addressObservationsError.setText(getString(R.string.error_invalid));
                        break;
                }
                _addressObservationsError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("province")) {
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _provinceError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _provinceError.setText(getString(R.string.error_max_length_80));
                        break;
                    default:
                        _provinceError.setText(getString(R.string.error_invalid));
                        break;
                }
                _provinceError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("district")) {
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _districtError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _districtError.setText(getString(R.string.error_max_length_80));
                        break;
                    default:
                        _districtError.setText(getString(R.string.error_invalid));
                        break;
                }
                _districtError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("zipCode")) {
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _zipCodeError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _zipCodeError.setText(getString(R.string.error_max_length_20));
                        break;
                    default:
                        _zipCodeError.setText(getString(R.string.error_invalid));
                        break;
                }
                _zipCodeError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("promoCode")) {
                // Promo code errors have their own messages for expired and already used codes;
                // any other code shows the invalid-code text.
                switch (error.getErrorCode()) {
                    case "length":
                        _promoCodeError.setText(getString(R.string.error_max_length_80));
                        break;
                    case "expired":
                        _promoCodeError.setText(getString(R.string.error_expired_code));
                        break;
                    case "used_code":
                        _promoCodeError.setText(getString(R.string.error_used_code));
                        break;
                    default:
                        _promoCodeError.setText(getString(R.string.error_invalid_code));
                }
                // The promo error replaces the description line rather than appearing below it.
                _promoCodeDescription.setVisibility(View.GONE);
                _promoCodeError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("giftTo")) {
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _toError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _toError.setText(getString(R.string.error_max_length_80));
                        break;
                    default:
                        _toError.setText(getString(R.string.error_invalid));
                        break;
                }
                _toError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("giftFrom")) {
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _fromError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _fromError.setText(getString(R.string.error_max_length_80));
                        break;
                    default:
                        _fromError.setText(getString(R.string.error_invalid));
                        break;
                }
                _fromError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("giftMessage")) {
                switch (error.getErrorCode()) {
                    case "not_blank":
                        _messageError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _messageError.setText(getString(R.string.error_max_length_500));
                        break;
                    default:
                        _messageError.setText(getString(R.string.error_invalid));
                        break;
                }
                _messageError.setVisibility(View.VISIBLE);
            }

            else if (error.getField().equals("giftDeliveryDate")) {
                // Any delivery date error shows the generic invalid message under the date field.
                switch (error.getErrorCode()) {
                    default:
                        _dateError.setText(getString(R.string.error_invalid));
                        break;
                }
                _dateError.setVisibility(View.VISIBLE);
            }
        }
    }
}
