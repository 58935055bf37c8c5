/*
 * Gate screen that asks the user to sign in before continuing to the intent passed in the
 * activityIntent extra. Its buttons lead to Facebook login, the signup screen or the native login
 * screen. A Facebook success goes to apiClient.loginFacebook, and the callback either stores the
 * returned token and user or, when the server requires signup, opens SignupActivity with the
 * Facebook credentials. Both sub-screens report back under LOGIN_ACTIVITY_CODE, and
 * onActivityResult continues to the destination on RESULT_OK.
 */
package com.melrorel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookException;
import com.melrorel.lib.socialAuth.FacebookAuth;
import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiResponse;
import com.melrorel.network.results.LoginApiResult;
import com.melrorel.melrorel.R;

public class SignupRequiredActivity extends BaseActivity {
  private static final String LOG_TAG = SignupRequiredActivity.class.getSimpleName();

  /**
   * Request code that marks Facebook results in onActivityResult; it must differ from
   * LOGIN_ACTIVITY_CODE because the switch tells the two apart by value alone.
   */
  private static final int FACEBOOK_REQUEST_CODE = 0xface;
  /**
   * Shared by the signup and native login screens and by the signup launched after a
   * REQUIRE_SIGNUP reply, so all of them are finished the same way.
   */
  private static final int LOGIN_ACTIVITY_CODE = 1;

  /**
   * Where to go after a successful login; read from the activityIntent extra in onCreate.
   */
  private Intent _activityIntent;

  private FacebookAuth _facebookAuth;

  @BindView(R.id.loading) ImageView _loading;

  @BindView(R.id.image) ImageView _signupRequiredHeader;
  @BindView(R.id.signup_required) View _signupRequired;

  private FacebookAuth.Listener _facebookListener = new FacebookAuth.Listener() {
    @Override
    public void onLogin(String facebookUserId, String facebookAccessToken) {
      // The spinner replaces the login panel while the server checks the Facebook token; the API
      // callback undoes this on failure.
      showLoading();
      hideLogin();
      apiClient.loginFacebook(
        facebookAccessToken, createSocialLoginApiCallback(facebookUserId, facebookAccessToken)
      );
    }

    @Override
    public void onError(FacebookException exception) {
      SignupRequiredActivity.this.getMessageDialog(getString(R.string.login_error)).show();
    }

    // Cancel leaves the screen as it was, since nothing is hidden until onLogin runs.
    @Override
    public void onCancel() {

    }
  };

  @OnClick(R.id.facebook_login_button)
  void onFacebookLoginClick(View v) {
    _facebookAuth.login();
  }

  @OnClick(R.id.signup_button)
  void onSignupButtonClick(View v) {
    Intent intent = new Intent(this, SignupActivity.class);
    startActivityForResult(intent, LOGIN_ACTIVITY_CODE);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @OnClick(R.id.login_native_button)
  void onLoginNativeButtonClick(View v) {
    Intent intent = new Intent(this, LoginNativeActivity.class);
    startActivityForResult(intent, LOGIN_ACTIVITY_CODE);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * Facebook results are passed on to _facebookAuth; a sub-screen result moves on only when
   * RESULT_OK, otherwise the user stays here with the login panel shown.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case FACEBOOK_REQUEST_CODE:
        _facebookAuth.onActivityResult(requestCode, resultCode, data);
        break;
      case LOGIN_ACTIVITY_CODE:
        if (resultCode == RESULT_OK) {
          startActivity(_activityIntent);
          finish();
        } else {
          // Backing out of signup after a Facebook login leaves the panel hidden otherwise.
          showLogin();
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    _activityIntent = getIntent().getParcelableExtra("activityIntent");

    setContentView(R.layout.activity_signup_required);
    initializeToolbar(R.string.login_title);
    // Binding has to follow setContentView because the views are looked up in the inflated layout,
    // and _loading and the header are used right below.
    ButterKnife.bind(this);

    AnimationDrawable loadingAnimation = (AnimationDrawable) _loading.getDrawable();
    loadingAnimation.start();

    _facebookAuth = new FacebookAuth(this, _facebookListener);

    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(metrics);
    // The header takes 40% of the screen height, e.g. 1920 px gives (int)(1920 * 0.4) = 768 px;
    // requestLayout applies the changed params.
    _signupRequiredHeader.getLayoutParams().height = (int) (metrics.heightPixels * 0.4);
    _signupRequiredHeader.requestLayout();
  }

  private void showLoading() {
    _loading.setVisibility(View.VISIBLE);
  }

  private void hideLoading() {
    _loading.setVisibility(View.GONE);
  }

  private void showLogin() {
    _signupRequired.setVisibility(View.VISIBLE);
  }

  private void hideLogin() {
    _signupRequired.setVisibility(View.GONE);
  }

  private ApiCallback createSocialLoginApiCallback(
    final String facebookUserId, final String facebookAccessToken
  ) {
    return new ApiCallback() {
      @Override
      public void onApiResult(ApiResponse response) {
        // The reply can arrive after the activity has finished or been destroyed, and in that case
        // views and dialogs are left alone.
        if (!activityIsFinishedOrDestroyed()) {
          hideLoading();
          if (response.hasError()) {
            Log.e(LOG_TAG, "Social Login error", response.getError());
            showLogin();
            getApiErrorDialog(response.getError()).show();
          } else {
            final LoginApiResult result = response.getResultAs(LoginApiResult.class);
            if (!result.isValid()) {
              // A rejected login is handled by reason; any unknown reason gets the same
              // internal-error dialog as bad credentials or a bad signature.
              if (result.getReason().equals(LoginApiResult.REASON_MUST_UPDATE_APP)) {
                getMustUpdateAppDialog().show();
              } else if (result.getReason().equals(LoginApiResult.REASON_INVALID_CREDENTIALS)) {
                showLogin();
                getInternalErrorDialog().show();
              } else if (result.getReason().equals(LoginApiResult.REASON_INVALID_SIGNATURE)) {
                showLogin();
                getInternalErrorDialog().show();
              } else if (result.getReason().equals(LoginApiResult.REASON_REQUIRE_SIGNUP)) {
                // The Facebook id and token go to SignupActivity as extras; a result other than
                // RESULT_OK brings the panel back in onActivityResult.
                Intent intent = new Intent(SignupRequiredActivity.this, SignupActivity.class);
                intent.putExtra("facebookUserId", facebookUserId);
                intent.putExtra("facebookAccessToken", facebookAccessToken);
                startActivityForResult(intent, LOGIN_ACTIVITY_CODE);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
              } else {
                showLogin();
                getInternalErrorDialog().show();
              }
            } else {
              // The token and user are stored before the destination starts, and finish removes
              // this gate from the back stack.
              application.saveAccessToken(result.getAccessToken());
              application.setCurrentUser(result.getUser());
              startActivity(_activityIntent);
              finish();
            }
          }
        }
      }
    };
  }
}
