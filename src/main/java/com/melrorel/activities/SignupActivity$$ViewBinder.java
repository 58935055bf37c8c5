/*
 * Attaches the sign-up form's views to a SignupActivity's fields and routes save-button clicks to
 * onSaveClick. bind looks up each required view by id in turn: the loading image, the form
 * container, and for each input its text field, its error text and, for password, repeat password
 * and phone, a label. Every one except the container is cast to its declared type before it is
 * stored on the target. The save button itself is not stored on the activity; it is kept on the
 * returned InnerUnbinder, which clears every bound field and removes the click listener when
 * unbind is called. unbind works only once, and createUnbinder is the hook for substituting
 * another unbinder.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class SignupActivity$$ViewBinder<T extends SignupActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so the save button can be recorded on it when its listener is
    // set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id or a view of the wrong type stops binding at that field; the fields bound
    // before it keep their views.
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = (ImageView) finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.signup, "field '_signup'");
    // The form container is declared as a plain View, so it is stored without a cast.
    target._signup = view;
    view = finder.findRequiredView(source, R.id.firstname, "field '_firstname'");
    target._firstname = (TextView) finder.castView(view, R.id.firstname, "field '_firstname'");
    view = finder.findRequiredView(source, R.id.firstname_error, "field '_firstnameError'");
    target._firstnameError = (TextView) finder.castView(view, R.id.firstname_error, "field '_firstnameError'");
    view = finder.findRequiredView(source, R.id.lastname, "field '_lastname'");
    target._lastname = (TextView) finder.castView(view, R.id.lastname, "field '_lastname'");
    view = finder.findRequiredView(source, R.id.lastname_error, "field '_lastnameError'");
    target._lastnameError = (TextView) finder.castView(view, R.id.lastname_error, "field '_lastnameError'");
    view = finder.findRequiredView(source, R.id.email, "field '_email'");
    target._email = (TextView) finder.castView(view, R.id.email, "field '_email'");
    view = finder.findRequiredView(source, R.id.email_error, "field '_emailError'");
    target._emailError = (TextView) finder.castView(view, R.id.email_error, "field '_emailError'");
    view = finder.findRequiredView(source, R.id.password_label, "field '_passwordLabel'");
    target._passwordLabel = (TextView) finder.castView(view, R.id.password_label, "field '_passwordLabel'");
    view = finder.findRequiredView(source, R.id.password, "field '_password'");
    target._password = (TextView) finder.castView(view, R.id.password, "field '_password'");
    view = finder.findRequiredView(source, R.id.password_error, "field '_passwordError'");
    target._passwordError = (TextView) finder.castView(view, R.id.password_error, "field '_passwordError'");
    view = finder.findRequiredView(source, R.id.repassword_label, "field '_repasswordLabel'");
    target._repasswordLabel = (TextView) finder.castView(view, R.id.repassword_label, "field '_repasswordLabel'");
    view = finder.findRequiredView(source, R.id.repassword, "field '_repassword'");
    target._repassword = (TextView) finder.castView(view, R.id.repassword, "field '_repassword'");
    view = finder.findRequiredView(source, R.id.repassword_error, "field '_repasswordError'");
    target._repasswordError = (TextView) finder.castView(view, R.id.repassword_error, "field '_repasswordError'");
    view = finder.findRequiredView(source, R.id.phone_optional_label, "field '_phoneOptionalLabel'");
    target._phoneOptionalLabel = (TextView) finder.castView(view, R.id.phone_optional_label, "field '_phoneOptionalLabel'");
    view = finder.findRequiredView(source, R.id.phone, "field '_phone'");
    target._phone = (TextView) finder.castView(view, R.id.phone, "field '_phone'");
    view = finder.findRequiredView(source, R.id.phone_error, "field '_phoneError'");
    target._phoneError = (TextView) finder.castView(view, R.id.phone_error, "field '_phoneError'");
    // The description names the handler method, since this view feeds a click listener rather than
    // a field.
    view = finder.findRequiredView(source, R.id.save_button, "method 'onSaveClick'");
    unbinder.saveButton = view;
    // The debouncing listener drops rapid repeat clicks, which limits repeated sign-up submissions
    // from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind and the save button whose listener it must remove.
   */
  protected static class InnerUnbinder<T extends SignupActivity> implements Unbinder {
    private T target;

    View saveButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of running the
      // clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same seventeen fields that bind set, so the activity holds no view references
     * after unbinding.
     */
    protected void unbind(T target) {
      target._loading = null;
      target._signup = null;
      target._firstname = null;
      target._firstnameError = null;
      target._lastname = null;
      target._lastnameError = null;
      target._email = null;
      target._emailError = null;
      target._passwordLabel = null;
      target._password = null;
      target._passwordError = null;
      target._repasswordLabel = null;
      target._repassword = null;
      target._repasswordError = null;
      target._phoneOptionalLabel = null;
      target._phone = null;
      target._phoneError = null;

      // Removing the listener also drops the anonymous listener's reference to the activity.
      saveButton.setOnClickListener(null);
    }
  }
}
