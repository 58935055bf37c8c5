/*
 * Binds the forgot-password screen's eight views into ForgotPasswordActivity's fields and attaches
 * a click handler to its submit button, returning an unbinder that undoes both. The submit button
 * is both a field and a click target, so bind stores it on the target and also keeps the raw view
 * on the unbinder, which uses it for listener removal. unbind may run once; after that the target
 * reference is null and any further call throws IllegalStateException.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.forgot_password, "field '_forgotPassword'");
    // The field is declared as a plain View, so the found view is assigned without a cast.
    target._forgotPassword = view;
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = finder.castView(view, R.id.loading, "field '_loading'");
    // The header field is bound from the view with id image, and its description names the field
    // for error messages.
    view = finder.findRequiredView(source, R.id.image, "field '_forgotPasswordHeader'");
    target._forgotPasswordHeader = finder.castView(view, R.id.image, "field '_forgotPasswordHeader'");
    view = finder.findRequiredView(source, R.id.forgot_password_text, "field '_forgotPasswordText'");
    target._forgotPasswordText = finder.castView(view, R.id.forgot_password_text, "field '_forgotPasswordText'");
    view = finder.findRequiredView(source, R.id.forgot_password_success, "field '_forgotPasswordSuccess'");
    target._forgotPasswordSuccess = finder.castView(view, R.id.forgot_password_success, "field '_forgotPasswordSuccess'");
    view = finder.findRequiredView(source, R.id.email, "field '_email'");
    target._email = finder.castView(view, R.id.email, "field '_email'");
    view = finder.findRequiredView(source, R.id.email_error, "field '_emailError'");
    target._emailError = finder.castView(view, R.id.email_error, "field '_emailError'");
    // The description names both the field and the method, so an error for a missing view mentions
    // both bindings.
    view = finder.findRequiredView(source, R.id.forgot_password_button, "field '_forgotPasswordButton' and method 'onForgotPasswordClick'");
    target._forgotPasswordButton = finder.castView(view, R.id.forgot_password_button, "field '_forgotPasswordButton'");
    unbinder.forgotPasswordButton = view;
    // Ignores further clicks until the current one has been handled, so a double tap sends a
    // single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ForgotPasswordActivity> implements Unbinder {
    private T target;

    /**
     * Held separately from the target's field so the listener can still be removed in unbind.
     */
    View forgotPasswordButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._forgotPassword = null;
      target._loading = null;
      target._forgotPasswordHeader = null;
      target._forgotPasswordText = null;
      target._forgotPasswordSuccess = null;
      target._email = null;
      target._emailError = null;
      // Clearing the listener releases the anonymous handler, which holds a reference to the
      // activity.
      forgotPasswordButton.setOnClickListener(null);
      target._forgotPasswordButton = null;
    }
  }
}
