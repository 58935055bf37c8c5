/*
 * Collects an email address and asks the API client to send a password reset, replacing the form
 * with a loading indicator while the request runs. onCreate binds the views, starts the loading
 * animation and sizes the header from the screen height. A click hides the keyboard and checks
 * that the email is not empty, then doForgotPassword hides the form and shows the loader. Its
 * callback restores both and then shows either an API error dialog or the success message in place
 * of the form fields.
 */
package com.melrorel.activities;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiResponse;
import com.melrorel.melrorel.R;

public class ForgotPasswordActivity extends BaseActivity {
    private static final String LOG_TAG = ForgotPasswordActivity.class.getSimpleName();

    @BindView(R.id.forgot_password) View _forgotPassword;
    @BindView(R.id.loading) ImageView _loading;
    @BindView(R.id.image) ImageView _forgotPasswordHeader;
    @BindView(R.id.forgot_password_text) TextView _forgotPasswordText;
    @BindView(R.id.forgot_password_success) TextView _forgotPasswordSuccess;
    @BindView(R.id.email) EditText _email;
    @BindView(R.id.email_error) TextView _emailError;
    @BindView(R.id.forgot_password_button) Button _forgotPasswordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);
        initializeToolbar(R.string.forgot_password_title);
        ButterKnife.bind(this);

        // The loader's drawable must be an AnimationDrawable; it is started once here and keeps
        // running while its visibility is toggled.
        AnimationDrawable loadingAnimation = (AnimationDrawable) _loading.getDrawable();
        loadingAnimation.start();

        // The header takes 40% of the screen height
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // For example, a display 1920 pixels tall gives a header height of 768.
        _forgotPasswordHeader.getLayoutParams().height = (int) (metrics.heightPixels * 0.4);
        _forgotPasswordHeader.requestLayout();
    }

    @OnClick(R.id.forgot_password_button)
    void onForgotPasswordClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the form container's window token, so the keyboard is hidden whichever field has
        // focus.
        imm.hideSoftInputFromWindow(_forgotPassword.getWindowToken(), 0);

        // Hiding the error first clears a message left by an earlier empty submission.
        _emailError.setVisibility(View.GONE);
        boolean hasErrors = false;

        String email = _email.getText().toString();
        // Only emptiness is checked, so a string of spaces passes and is sent to the API.
        if (email.length() == 0) {
            _emailError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        if (!hasErrors) {
            doForgotPassword();
        }
    }

    private void showLoading() {
        _loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        _loading.setVisibility(View.GONE);
    }

    private void showForgotPassword() {
        _forgotPassword.setVisibility(View.VISIBLE);
    }

    private void hideForgotPassword() {
        _forgotPassword.setVisibility(View.GONE);
    }

    public void showSuccessMessage() {
        _forgotPasswordText.setVisibility(View.GONE);
        _email.setVisibility(View.GONE);
        _emailError.setVisibility(View.GONE);
        _forgotPasswordButton.setVisibility(View.GONE);
        _forgotPasswordSuccess.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the form and also makes the email error label visible.
     */
    public void hideSuccessMessage() {
        _forgotPasswordSuccess.setVisibility(View.GONE);
        _forgotPasswordText.setVisibility(View.VISIBLE);
        _email.setVisibility(View.VISIBLE);
        _emailError.setVisibility(View.VISIBLE);
        _forgotPasswordButton.setVisibility(View.VISIBLE);
    }

    private void doForgotPassword() {
        hideForgotPassword();
        showLoading();

        // Reads the field again rather than reusing the value validated in onForgotPasswordClick.
        apiClient.forgotPassword(_email.getText().toString(), new ApiCallback() {
            @Override
            public void onApiResult(ApiResponse response) {
                // The loader and form are restored before the finished check; the dialog and the
                // success message are only shown while the activity is alive.
                hideLoading();
                showForgotPassword();

                if (activityIsFinishedOrDestroyed()) {
                    return;
                }

                // On error the form stays visible so the user can correct the address and retry.
                if (response.hasError()) {
                    Log.e(LOG_TAG, "Forgot password error", response.getError());
                    getApiErrorDialog(response.getError()).show();
                    return;
                }

                // Hides the text, email field, error and button, and shows the success text in
                // their place.
                showSuccessMessage();
            }
        });
    }
}
