/*
 * Fills the view fields of a ConfirmOrderActivity from a layout and wires its confirmation button
 * to onConfirmationClick, returning an Unbinder that later clears them. bind looks up every
 * required view by id, casts it to the field's type and stores it on the target. The returned
 * InnerUnbinder holds the target and the button so that unbind can null those same fields and
 * detach the click listener. A binding can be cleared once; a second unbind fails.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class ConfirmOrderActivity$$ViewBinder<T extends ConfirmOrderActivity> implements ViewBinder<T> {
  /**
   * Runs the lookups in a fixed sequence against source, which Finder resolves to views, then
   * attaches the click handler last. The unbinder is created first so the button reference can be
   * stored on it during binding.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each field takes a lookup followed by a cast; the quoted description names the field or
    // method in the failure message if the id is missing from the layout or the view has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = (ImageView) finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.preparing_photos_text, "field '_preparingPhotosText'");
    target._preparingPhotosText = (TextView) finder.castView(view, R.id.preparing_photos_text, "field '_preparingPhotosText'");
    view = finder.findRequiredView(source, R.id.product_image, "field '_productImage'");
    target._productImage = (ImageView) finder.castView(view, R.id.product_image, "field '_productImage'");
    view = finder.findRequiredView(source, R.id.product_name, "field '_productName'");
    target._productName = (TextView) finder.castView(view, R.id.product_name, "field '_productName'");
    view = finder.findRequiredView(source, R.id.product_description, "field '_productDescription'");
    target._productDescription = (TextView) finder.castView(view, R.id.product_description, "field '_productDescription'");
    // Id and field names differ here: the view with id finish_order becomes
    // _confirmOrderContainer, which the activity hides while an order is being prepared and shows
    // again afterwards.
    view = finder.findRequiredView(source, R.id.finish_order, "field '_confirmOrderContainer'");
    target._confirmOrderContainer = (LinearLayout) finder.castView(view, R.id.finish_order, "field '_confirmOrderContainer'");
    view = finder.findRequiredView(source, R.id.unit_price, "field '_unitPrice'");
    target._unitPrice = (TextView) finder.castView(view, R.id.unit_price, "field '_unitPrice'");
    view = finder.findRequiredView(source, R.id.shipping_container, "field '_shippingContainer'");
    target._shippingContainer = (LinearLayout) finder.castView(view, R.id.shipping_container, "field '_shippingContainer'");
    view = finder.findRequiredView(source, R.id.shipping_label, "field '_shippingLabel'");
    target._shippingLabel = (TextView) finder.castView(view, R.id.shipping_label, "field '_shippingLabel'");
    view = finder.findRequiredView(source, R.id.shipping_price, "field '_shippingPrice'");
    target._shippingPrice = (TextView) finder.castView(view, R.id.shipping_price, "field '_shippingPrice'");
    view = finder.findRequiredView(source, R.id.quantity, "field '_quantity'");
    target._quantity = (TextView) finder.castView(view, R.id.quantity, "field '_quantity'");
    view = finder.findRequiredView(source, R.id.subtotal_price, "field '_subtotalPrice'");
    target._subtotalPrice = (TextView) finder.castView(view, R.id.subtotal_price, "field '_subtotalPrice'");
    view = finder.findRequiredView(source, R.id.promocode_container, "field '_promocodeContainer'");
    target._promocodeContainer = (LinearLayout) finder.castView(view, R.id.promocode_container, "field '_promocodeContainer'");
    view = finder.findRequiredView(source, R.id.promocode_discount, "field '_promocodeDiscount'");
    target._promocodeDiscount = (TextView) finder.castView(view, R.id.promocode_discount, "field '_promocodeDiscount'");
    view = finder.findRequiredView(source, R.id.total_price, "field '_totalPrice'");
    target._totalPrice = (TextView) finder.castView(view, R.id.total_price, "field '_totalPrice'");
    view = finder.findRequiredView(source, R.id.email, "field '_email'");
    target._email = (TextView) finder.castView(view, R.id.email, "field '_email'");
    view = finder.findRequiredView(source, R.id.phone, "field '_phone'");
    target._phone = (TextView) finder.castView(view, R.id.phone, "field '_phone'");
    view = finder.findRequiredView(source, R.id.name, "field '_name'");
    target._name = (TextView) finder.castView(view, R.id.name, "field '_name'");
    view = finder.findRequiredView(source, R.id.address, "field '_address'");
    target._address = (TextView) finder.castView(view, R.id.address, "field '_address'");
    view = finder.findRequiredView(source, R.id.gift_label, "field '_giftLabel'");
    target._giftLabel = (TextView) finder.castView(view, R.id.gift_label, "field '_giftLabel'");
    view = finder.findRequiredView(source, R.id.gift_container, "field '_giftContainer'");
    target._giftContainer = (LinearLayout) finder.castView(view, R.id.gift_container, "field '_giftContainer'");
    view = finder.findRequiredView(source, R.id.gift_from, "field '_giftFrom'");
    target._giftFrom = (TextView) finder.castView(view, R.id.gift_from, "field '_giftFrom'");
    view = finder.findRequiredView(source, R.id.gift_to, "field '_giftTo'");
    target._giftTo = (TextView) finder.castView(view, R.id.gift_to, "field '_giftTo'");
    view = finder.findRequiredView(source, R.id.gift_message, "field '_giftMessage'");
    target._giftMessage = (TextView) finder.castView(view, R.id.gift_message, "field '_giftMessage'");
    view = finder.findRequiredView(source, R.id.gift_delivery_date, "field '_giftDeliveryDate'");
    target._giftDeliveryDate = (TextView) finder.castView(view, R.id.gift_delivery_date, "field '_giftDeliveryDate'");
    view = finder.findRequiredView(source, R.id.confirmation_button, "method 'onConfirmationClick'");
    // The button is not a field on the activity, so the unbinder keeps its own reference;
    // unbind(T) needs it to remove the listener.
    unbinder.confirmationButton = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a fast double tap does not start order preparation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmationClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory so a binder subclass can supply its own InnerUnbinder subclass with extra
   * clearing steps.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Owns the reference to the bound activity until unbind is called; a null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends ConfirmOrderActivity> implements Unbinder {
    private T target;

    View confirmationButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the guard and the nulling of target always wrap any overridden unbind(T); calling
     * it a second time throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same fields that bind assigned, so the activity no longer holds views after
     * unbinding; subclasses extend this step.
     */
    protected void unbind(T target) {
      target._loading = null;
      target._preparingPhotosText = null;
      target._productImage = null;
      target._productName = null;
      target._productDescription = null;
      target._confirmOrderContainer = null;
      target._unitPrice = null;
      target._shippingContainer = null;
      target._shippingLabel = null;
      target._shippingPrice = null;
      target._quantity = null;
      target._subtotalPrice = null;
      target._promocodeContainer = null;
      target._promocodeDiscount = null;
      target._totalPrice = null;
      target._email = null;
      target._phone = null;
      target._name = null;
      target._address = null;
      target._giftLabel = null;
      target._giftContainer = null;
      target._giftFrom = null;
      target._giftTo = null;
      target._giftMessage = null;
      target._giftDeliveryDate = null;

      // Removing the listener drops the anonymous callback, which holds the target activity.
      confirmationButton.setOnClickListener(null);
    }
  }
}
