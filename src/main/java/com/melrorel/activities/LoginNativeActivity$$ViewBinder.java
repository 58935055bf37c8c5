/*
 * Connects LoginNativeActivity's view fields and click handlers to the inflated layout, and can
 * undo that later. bind looks up each view by id in the source and stores it on the target, cast
 * where the field has a narrower type. It also attaches debouncing click listeners that call the
 * activity's handlers for the login, signup and forgot-password buttons. The returned
 * InnerUnbinder keeps those three button views so that unbind can detach their listeners and null
 * out the target's fields; it can be used only once.
 */
package com.melrorel.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrorel.melrorel.R;

public class LoginNativeActivity$$ViewBinder<T extends LoginNativeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is a required one, and the description text names the field or method it serves,
    // so a missing id is reported against that member.
    view = finder.findRequiredView(source, R.id.loading, "field '_loading'");
    target._loading = finder.castView(view, R.id.loading, "field '_loading'");
    view = finder.findRequiredView(source, R.id.image, "field '_loginNativeHeader'");
    target._loginNativeHeader = finder.castView(view, R.id.image, "field '_loginNativeHeader'");
    view = finder.findRequiredView(source, R.id.login_native, "field '_loginNative'");
    // _loginNative is declared as a plain View, so no cast is needed here.
    target._loginNative = view;
    view = finder.findRequiredView(source, R.id.error, "field '_error'");
    target._error = finder.castView(view, R.id.error, "field '_error'");
    view = finder.findRequiredView(source, R.id.email, "field '_email'");
    target._email = finder.castView(view, R.id.email, "field '_email'");
    view = finder.findRequiredView(source, R.id.password, "field '_password'");
    target._password = finder.castView(view, R.id.password, "field '_password'");
    view = finder.findRequiredView(source, R.id.login_button, "method 'onLoginNativeClick'");
    // The button views are not fields of the activity, so they are kept on the unbinder; unbind
    // needs them to remove the listeners.
    unbinder.loginButtonView = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the next frame, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLoginNativeClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.signup_button, "method 'onSignupClick'");
    unbinder.signupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSignupClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.forgot_password_button, "method 'onForgotPasswordClick'");
    unbinder.forgotPasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onForgotPasswordClick(view);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LoginNativeActivity> implements Unbinder {
    private T target;

    View loginButtonView;

    View signupButtonView;

    View forgotPasswordButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second unbind, since target is cleared after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target._loading = null;
      target._loginNativeHeader = null;
      target._loginNative = null;
      target._error = null;
      target._email = null;
      target._password = null;
      loginButtonView.setOnClickListener(null);
      signupButtonView.setOnClickListener(null);
      forgotPasswordButtonView.setOnClickListener(null);
    }
  }
}
