/*
 * Native email-and-password login screen. onCreate inflates and binds the layout, starts the
 * loading animation and sizes the header. The login button checks that both fields are non-empty,
 * and then doLogin swaps the form for the loading indicator and calls the API client. The
 * asynchronous result either restores the form with an error label or dialog, or stores the access
 * token and user on the application and finishes with RESULT_OK. Signup is started for a result
 * with the same request code, and a successful signup also closes this screen with RESULT_OK.
 */
package com.melrorel.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrorel.lib.Navigator;
import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiResponse;
import com.melrorel.network.results.LoginApiResult;
import com.melrorel.melrorel.R;

public class LoginNativeActivity extends BaseActivity {

    /**
     * Request code used when starting the signup screen and matched again in onActivityResult.
     */
    private static final int LOGIN_NATIVE_ACTIVITY_CODE     = 3;
    private static final String LOG_TAG                     = LoginNativeActivity.class.getSimpleName();

    @BindView(R.id.loading)
    ImageView _loading;

    @BindView(R.id.image)
    ImageView _loginNativeHeader;

    @BindView(R.id.login_native)
    View _loginNative;

    @BindView(R.id.error)
    TextView _error;

    @BindView(R.id.email)
    EditText _email;

    @BindView(R.id.password)
    EditText _password;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case LOGIN_NATIVE_ACTIVITY_CODE:
                // Only a successful signup is passed on: this activity finishes with RESULT_OK so
                // its own caller treats the login as done. Any other result leaves the login
                // screen open.
                if (resultCode == Activity.RESULT_OK) {
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_native);

        initializeToolbar(R.string.login_native_title);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; every use of the bound fields below depends on this order.
        ButterKnife.bind(this);

        AnimationDrawable loadingAnimation = (AnimationDrawable)_loading.getDrawable();
        loadingAnimation.start();

        initializeControls();

        // resize header depending on device size
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The header takes 40% of the screen height, so 1920 px gives 768 px; requestLayout makes
        // the changed params take effect.
        _loginNativeHeader.getLayoutParams().height = (int)(metrics.heightPixels * 0.4);
        _loginNativeHeader.requestLayout();
    }

    @OnClick(R.id.login_button)
    void onLoginNativeClick(View view) {

        // hide keyboard
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies the token; the form container is used here.
        imm.hideSoftInputFromWindow(_loginNative.getWindowToken(), 0);

        boolean hasErrors = false;
        _error.setVisibility(View.GONE);

        // Only emptiness is checked, with no trimming, so a whitespace-only entry passes; one
        // shared error label covers both fields.
        String email = _email.getText().toString();
        if (email.length() == 0) {
            _error.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        String password = _password.getText().toString();
        if (password.length() == 0) {
            _error.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        if (! hasErrors) {
            doLogin();
        }
    }

    @OnClick(R.id.signup_button)
    void onSignupClick(View view) {
        Intent intent = new Intent(this, SignupActivity.class);
        startActivityForResult(intent, LOGIN_NATIVE_ACTIVITY_CODE);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @OnClick(R.id.forgot_password_button)
    void onForgotPasswordClick(View view) {
        Navigator.navigateToForgotPassword(this);
    }

    private void initializeControls() {

        // use the default typeface for the password field
        _password.setTypeface(Typeface.DEFAULT);
    }

    private void showLoading() {
        _loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        _loading.setVisibility(View.GONE);
    }

    private void showLogin() {
        _loginNative.setVisibility(View.VISIBLE);
    }

    private void hideLogin() {
        _loginNative.setVisibility(View.GONE);
    }

    private void doLogin() {
        // The form stays hidden while the request runs, and the result branches below decide
        // whether it comes back.
        hideLogin();
        showLoading();

        apiClient.loginNative(_email.getText().toString(), _password.getText().toString(), new ApiCallback() {
            @Override
            public void onApiResult(ApiResponse response) {
                // The callback may arrive after the user has left the screen, so views are touched
                // only while the activity is still alive.
                if (! activityIsFinishedOrDestroyed()) {
                    hideLoading();

                    if (response.hasError()) {
                        showLogin();
                        Log.e(LOG_TAG, "Login native error", response.getError());
                        getApiErrorDialog(response.getError()).show();
                    } else {

                        _error.setVisibility(View.GONE);
                        LoginApiResult result = response.getResultAs(LoginApiResult.class);
                        // A response without a transport error can still reject the login; the
                        // reason string picks the feedback: the inline error label for bad
                        // credentials, a dialog for the other cases.
                        if (! result.isValid()) {
                            if (result.getReason().equals(LoginApiResult.REASON_MUST_UPDATE_APP)) {
                                // In this case the form is not restored; only the update dialog is
                                // shown.
                                getMustUpdateAppDialog().show();
                            } else if (result.getReason().equals(LoginApiResult.REASON_INVALID_CREDENTIALS)) {
                                _error.setVisibility(View.VISIBLE);
                                showLogin();
                            } else if (result.getReason().equals(LoginApiResult.REASON_INVALID_SIGNATURE)) {
                                showLogin();
                                getInternalErrorDialog().show();
                            } else {
                                showLogin();
                                getInternalErrorDialog().show();
                            }
                        } else {
                            // The token and user are stored before setResult and finish, so the
                            // caller already sees a logged-in application when it receives
                            // RESULT_OK.
                            application.saveAccessToken(result.getAccessToken());
                            application.setCurrentUser(result.getUser());
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }
            }
        });
    }
}
