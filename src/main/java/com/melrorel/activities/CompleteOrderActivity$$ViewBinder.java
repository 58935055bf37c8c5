/*
 * Connects CompleteOrderActivity's view fields and click handlers to the views of its inflated
 * layout, and undoes that on request. bind looks up each required view by resource id in the
 * source through the Finder, casts it where the field has a narrower type than View, and stores it
 * on the target. For each clickable view it also installs a DebouncingOnClickListener that
 * forwards to the matching activity method, and records that view on an InnerUnbinder. bind
 * returns the InnerUnbinder, and its unbind nulls the target's fields and removes those listeners;
 * it may be called only once.
 */
package com.melrorel.activities;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

/**
 * Typed on any CompleteOrderActivity subtype, so a subclass is bound with the same lookups; bind
 * is the single entry point and must run after the layout holding all these ids exists.
 */
public class CompleteOrderActivity$$ViewBinder<T extends CompleteOrderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so each clickable view can be recorded on it as soon as it is
    // found; createUnbinder is the hook through which a subclass can supply its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Reused for every lookup; it only holds the latest found view until that view is stored on
    // the target or the unbinder.
    View view;
    // findRequiredView throws with this description if the id is absent from source, so binding
    // fails at once when the layout lacks any of these ids rather than leaving a null field
    // behind.
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    // castView checks the found view against the field's type and reports the same description on
    // a mismatch, for example if R.id.loading were not an ImageView.
    target._loading = (ImageView) finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.complete_order, "field '_completeOrderView'");
    // A field declared as plain View needs no cast, so the found view is assigned directly.
    target._completeOrderView = view;
    view = finder.findRequiredView(source, R.id.complete_order_scrollview, "field '_completeOrderScrollView'");
    target._completeOrderScrollView = (ScrollView) finder.castView(view, R.id.complete_order_scrollview, "field '_completeOrderScrollView'");
    view = finder.findRequiredView(source, R.id.product_image, "field '_productImage'");
    target._productImage = (ImageView) finder.castView(view, R.id.product_image, "field '_productImage'");
    view = finder.findRequiredView(source, R.id.product_name, "field '_productName'");
    target._productName = (TextView) finder.castView(view, R.id.product_name, "field '_productName'");
    view = finder.findRequiredView(source, R.id.product_description, "field '_productDescription'");
    target._productDescription = (TextView) finder.castView(view, R.id.product_description, "field '_productDescription'");
    view = finder.findRequiredView(source, R.id.product_price, "field '_productPrice'");
    target._productPrice = (TextView) finder.castView(view, R.id.product_price, "field '_productPrice'");
    view = finder.findRequiredView(source, R.id.quantity, "field '_quantity'");
    target._quantity = (Spinner) finder.castView(view, R.id.quantity, "field '_quantity'");
    view = finder.findRequiredView(source, R.id.quantity_error, "field '_quantityError'");
    target._quantityError = (TextView) finder.castView(view, R.id.quantity_error, "field '_quantityError'");
    view = finder.findRequiredView(source, R.id.total_price, "field '_totalPrice'");
    target._totalPrice = (TextView) finder.castView(view, R.id.total_price, "field '_totalPrice'");
    // The description names both the field and the handler, so a missing view reports both of its
    // users.
    view = finder.findRequiredView(source, R.id.standard_shipping_container, "field '_standardShippingContainer' and method 'onStandardShippingClick'");
    target._standardShippingContainer = view;
    // Kept on the unbinder as well as the target, so unbind can still detach the listener after
    // the target field has been nulled.
    unbinder.standardShippingContainerView = view;
    // The debouncing listener ignores clicks that arrive before its previous click has been fully
    // handled, so a quick double tap reaches onStandardShippingClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed through unchanged to the activity's handler.
        target.onStandardShippingClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.express_shipping_container, "field '_expressShippingContainer' and method 'onExpressShippingClick'");
    target._expressShippingContainer = view;
    unbinder.expressShippingContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpressShippingClick(p0);
      }
    });
    // The radio button carries its own handler separate from its container's, so the activity can
    // react differently to a tap on the button and a tap on the row.
    view = finder.findRequiredView(source, R.id.standard_shipping, "field '_standardShipping' and method 'onStandardShippingRadioClick'");
    target._standardShipping = (RadioButton) finder.castView(view, R.id.standard_shipping, "field '_standardShipping'");
    // Stored as the uncast View because unbind only needs setOnClickListener on it.
    unbinder.standardShippingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStandardShippingRadioClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.express_shipping, "field '_expressShipping' and method 'onExpressShippingRadioClick'");
    target._expressShipping = (RadioButton) finder.castView(view, R.id.express_shipping, "field '_expressShipping'");
    unbinder.expressShippingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpressShippingRadioClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.standard_shipping_price, "field '_standardShippingPrice'");
    target._standardShippingPrice = (TextView) finder.castView(view, R.id.standard_shipping_price, "field '_standardShippingPrice'");
    view = finder.findRequiredView(source, R.id.express_shipping_price, "field '_expressShippingPrice'");
    target._expressShippingPrice = (TextView) finder.castView(view, R.id.express_shipping_price, "field '_expressShippingPrice'");
    view = finder.findRequiredView(source, R.id.shipping_error, "field '_shippingError'");
    target._shippingError = (TextView) finder.castView(view, R.id.shipping_error, "field '_shippingError'");
    view = finder.findRequiredView(source, R.id.shipping_separator, "field '_shippingSeparator'");
    target._shippingSeparator = view;
    // The gift switch is both a field and a click target; its handler reads the switch's checked
    // state after the click.
    view = finder.findRequiredView(source, R.id.send_as_gift, "field '_sendAsGift' and method 'onSendAsGiftClick'");
    target._sendAsGift = (SwitchCompat) finder.castView(view, R.id.send_as_gift, "field '_sendAsGift'");
    unbinder.sendAsGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendAsGiftClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.send_as_gift_container, "field '_sendAsGiftContainer'");
    target._sendAsGiftContainer = view;
    view = finder.findRequiredView(source, R.id.promo_code, "field '_promoCode'");
    target._promoCode = (EditText) finder.castView(view, R.id.promo_code, "field '_promoCode'");
    view = finder.findRequiredView(source, R.id.promo_code_description, "field '_promoCodeDescription'");
    target._promoCodeDescription = (TextView) finder.castView(view, R.id.promo_code_description, "field '_promoCodeDescription'");
    view = finder.findRequiredView(source, R.id.promo_code_error, "field '_promoCodeError'");
    target._promoCodeError = (TextView) finder.castView(view, R.id.promo_code_error, "field '_promoCodeError'");
    view = finder.findRequiredView(source, R.id.email, "field '_email'");
    target._email = (EditText) finder.castView(view, R.id.email, "field '_email'");
    view = finder.findRequiredView(source, R.id.email_error, "field '_emailError'");
    target._emailError = (TextView) finder.castView(view, R.id.email_error, "field '_emailError'");
    view = finder.findRequiredView(source, R.id.phone, "field '_phone'");
    target._phone = (EditText) finder.castView(view, R.id.phone, "field '_phone'");
    view = finder.findRequiredView(source, R.id.phone_error, "field '_phoneError'");
    target._phoneError = (TextView) finder.castView(view, R.id.phone_error, "field '_phoneError'");
    view = finder.findRequiredView(source, R.id.fullname, "field '_fullname'");
    target._fullname = (EditText) finder.castView(view, R.id.fullname, "field '_fullname'");
    view = finder.findRequiredView(source, R.id.fullname_error, "field '_fullnameError'");
    target._fullnameError = (TextView) finder.castView(view, R.id.fullname_error, "field '_fullnameError'");
    view = finder.findRequiredView(source, R.id.street, "field '_street'");
    target._street = (EditText) finder.castView(view, R.id.street, "field '_street'");
    view = finder.findRequiredView(source, R.id.street_error, "field '_streetError'");
    target._streetError = (TextView) finder.castView(view, R.id.street_error, "field '_streetError'");
    view = finder.findRequiredView(source, R.id.address_observations, "field '_addressObservations'");
    target._addressObservations = (EditText) finder.castView(view, R.id.address_observations, "field '_addressObservations'");
    view = finder.findRequiredView(source, R.id.address_observations_error, "field '_addressObservationsError'");
    target._addressObservationsError = (TextView) finder.castView(view, R.id.address_observations_error, "field '_addressObservationsError'");
    view = finder.findRequiredView(source, R.id.district, "field '_district'");
    target._district = (EditText) finder.castView(view, R.id.district, "field '_district'");
    view = finder.findRequiredView(source, R.id.district_error, "field '_districtError'");
    target._districtError = (TextView) finder.castView(view, R.id.district_error, "field '_districtError'");
    view = finder.findRequiredView(source, R.id.province, "field '_province'");
    target._province = (EditText) finder.castView(view, R.id.province, "field '_province'");
    view = finder.findRequiredView(source, R.id.province_error, "field '_provinceError'");
    target._provinceError = (TextView) finder.castView(view, R.id.province_error, "field '_provinceError'");
    view = finder.findRequiredView(source, R.id.zip_code, "field '_zipCode'");
    target._zipCode = (EditText) finder.castView(view, R.id.zip_code, "field '_zipCode'");
    view = finder.findRequiredView(source, R.id.zip_code_error, "field '_zipCodeError'");
    target._zipCodeError = (TextView) finder.castView(view, R.id.zip_code_error, "field '_zipCodeError'");
    view = finder.findRequiredView(source, R.id.from, "field '_from'");
    target._from = (EditText) finder.castView(view, R.id.from, "field '_from'");
    view = finder.findRequiredView(source, R.id.from_error, "field '_fromError'");
    target._fromError = (TextView) finder.castView(view, R.id.from_error, "field '_fromError'");
    view = finder.findRequiredView(source, R.id.to, "field '_to'");
    target._to = (EditText) finder.castView(view, R.id.to, "field '_to'");
    view = finder.findRequiredView(source, R.id.to_error, "field '_toError'");
    target._toError = (TextView) finder.castView(view, R.id.to_error, "field '_toError'");
    view = finder.findRequiredView(source, R.id.message, "field '_message'");
    target._message = (EditText) finder.castView(view, R.id.message, "field '_message'");
    view = finder.findRequiredView(source, R.id.message_error, "field '_messageError'");
    target._messageError = (TextView) finder.castView(view, R.id.message_error, "field '_messageError'");
    view = finder.findRequiredView(source, R.id.date, "field '_date'");
    target._date = (EditText) finder.castView(view, R.id.date, "field '_date'");
    view = finder.findRequiredView(source, R.id.date_error, "field '_dateError'");
    target._dateError = (TextView) finder.castView(view, R.id.date_error, "field '_dateError'");
    // The continue button starts validation and submission through onContinueClick.
    view = finder.findRequiredView(source, R.id.continue_button, "field '_continueButton' and method 'onContinueClick'");
    target._continueButton = (Button) finder.castView(view, R.id.continue_button, "field '_continueButton'");
    // Recorded so its listener can be removed in unbind like the other clickable views.
    unbinder.continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
    // Only a handler is bound here: the help button has no field on the activity, so this unbinder
    // reference is the only one kept to it.
    view = finder.findRequiredView(source, R.id.zip_code_help_button, "method 'onZipCodeHelpClick'");
    unbinder.zipCodeHelpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZipCodeHelpClick(p0);
      }
    });
    // The caller must keep this to call unbind later; until then the target's fields and the
    // listeners stay in place.
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return an InnerUnbinder subclass that clears
   * extra state.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus each view that received a click listener; the views are package-visible
   * fields set by bind one by one.
   */
  protected static class InnerUnbinder<T extends CompleteOrderActivity> implements Unbinder {
    View standardShippingContainerView;

    View expressShippingContainerView;

    View standardShippingView;

    View expressShippingView;

    View sendAsGiftView;

    View continueButtonView;

    View zipCodeHelpButtonView;

    /**
     * Non-null until the first unbind; setting it to null is what makes a second unbind throw.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws instead of silently doing nothing, so double unbinding shows up
      // immediately.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The hook runs before the reference is dropped, so an overriding unbind still receives the
      // live target.
      unbind(target);
      target = null;
    }

    /**
     * Nulls fields in the same order bind set them; for each clickable view the listener is
     * removed through the view stored on this unbinder. A subclass override should call through to
     * this so the fields are cleared.
     */
    protected void unbind(T target) {
      target._loading = null;
      target._completeOrderView = null;
      target._completeOrderScrollView = null;
      target._productImage = null;
      target._productName = null;
      target._productDescription = null;
      target._productPrice = null;
      target._quantity = null;
      target._quantityError = null;
      target._totalPrice = null;
      // Listener removal goes through the stored view, not the target field, which is nulled just
      // after.
      standardShippingContainerView.setOnClickListener(null);
      target._standardShippingContainer = null;
      expressShippingContainerView.setOnClickListener(null);
      target._expressShippingContainer = null;
      standardShippingView.setOnClickListener(null);
      target._standardShipping = null;
      expressShippingView.setOnClickListener(null);
      target._expressShipping = null;
      target._standardShippingPrice = null;
      target._expressShippingPrice = null;
      target._shippingError = null;
      target._shippingSeparator = null;
      sendAsGiftView.setOnClickListener(null);
      target._sendAsGift = null;
      target._sendAsGiftContainer = null;
      target._promoCode = null;
      target._promoCodeDescription = null;
      target._promoCodeError = null;
      target._email = null;
      target._emailError = null;
      target._phone = null;
      target._phoneError = null;
      target._fullname = null;
      target._fullnameError = null;
      target._street = null;
      target._streetError = null;
      target._addressObservations = null;
      target._addressObservationsError = null;
      target._district = null;
      target._districtError = null;
      target._province = null;
      target._provinceError = null;
      target._zipCode = null;
      target._zipCodeError = null;
      target._from = null;
      target._fromError = null;
      target._to = null;
      target._toError = null;
      target._message = null;
      target._messageError = null;
      target._date = null;
      target._dateError = null;
      continueButtonView.setOnClickListener(null);
      target._continueButton = null;
      // The help button has no field on the target, so only its listener is cleared.
      zipCodeHelpButtonView.setOnClickListener(null);
    }
  }
}
