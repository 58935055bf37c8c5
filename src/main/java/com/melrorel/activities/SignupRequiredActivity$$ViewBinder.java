/*
 * Wires SignupRequiredActivity to its layout: bind looks up each required view in source, stores
 * three of them into the activity's fields and attaches tap handlers to three buttons that call
 * the activity's click methods. The returned InnerUnbinder keeps the button views so that unbind
 * can later null the fields and detach those handlers, and it can be used once.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class SignupRequiredActivity$$ViewBinder<T extends SignupRequiredActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the layout has no view with that id,
    // so a renamed id breaks binding as soon as the screen is created.
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.image, "field '_signupRequiredHeader'");
    target._signupRequiredHeader = finder.castView(view, R.id.image, "field '_signupRequiredHeader'");
    // _signupRequired is a plain View, so no cast step is needed.
    target._signupRequired = finder.findRequiredView(source, R.id.signup_required, "field '_signupRequired'");
    view = finder.findRequiredView(source, R.id.facebook_login_button, "method 'onFacebookLoginClick'");
    unbinder.facebookLoginButton = view;
    // The debouncing listener drops a tap that arrives before the previous one has been processed,
    // so a quick double tap calls onFacebookLoginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFacebookLoginClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signup_button, "method 'onSignupButtonClick'");
    unbinder.signupButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignupButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_native_button, "method 'onLoginNativeButtonClick'");
    unbinder.loginNativeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginNativeButtonClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SignupRequiredActivity> implements Unbinder {
    private T target;

    View facebookLoginButton;

    View signupButton;

    View loginNativeButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._loading = null;
      target._signupRequiredHeader = null;
      target._signupRequired = null;

      facebookLoginButton.setOnClickListener(null);
      signupButton.setOnClickListener(null);
      loginNativeButton.setOnClickListener(null);
    }
  }
}
