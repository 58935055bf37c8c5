/*
 * Collects a sign-up form, checks it locally, sends it to the API and shows any field errors the
 * server returns. It runs in Facebook mode when the launching intent carries both a Facebook user
 * id and an access token, and in email/password mode otherwise. In Facebook mode the password
 * fields are hidden and the name and email fields are prefilled from a Graph API request.
 * onSaveClick clears old errors and validates every field, and it calls doSave only if none
 * failed. doSave swaps the form for a loading animation until the API callback either restores the
 * form with a dialog or field errors, or stores the token and user and finishes with RESULT_OK.
 */
package com.melrorel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.melrorel.model.FormError;
import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiResponse;
import com.melrorel.network.results.SignupApiResult;
import com.melrorel.melrorel.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to sign up to Melrorel (either through username/password or with Facebook).
 */
public class SignupActivity extends BaseActivity
{
    /**
     * Request code checked in onActivityResult; a successful result for it is passed back to this
     * screen's caller.
     */
    private static final int SIGNUP_ACTIVITY_CODE = 2;

    private static final String LOG_TAG = SignupActivity.class.getSimpleName();

    @BindView(R.id.loading)
    ImageView _loading;
    @BindView(R.id.signup)
    View _signup;
    @BindView(R.id.firstname)
    TextView _firstname;
    @BindView(R.id.firstname_error)
    TextView _firstnameError;
    @BindView(R.id.lastname)
    TextView _lastname;
    @BindView(R.id.lastname_error)
    TextView _lastnameError;
    @BindView(R.id.email)
    TextView _email;
    @BindView(R.id.email_error)
    TextView _emailError;
    @BindView(R.id.password_label)
    TextView _passwordLabel;
    @BindView(R.id.password)
    TextView _password;
    @BindView(R.id.password_error)
    TextView _passwordError;
    @BindView(R.id.repassword_label)
    TextView _repasswordLabel;
    @BindView(R.id.repassword)
    TextView _repassword;
    @BindView(R.id.repassword_error)
    TextView _repasswordError;
    @BindView(R.id.phone_optional_label)
    TextView _phoneOptionalLabel;
    @BindView(R.id.phone)
    TextView _phone;
    @BindView(R.id.phone_error)
    TextView _phoneError;

    /**
     * True only when both Facebook extras were present at creation; it decides which fields are
     * shown and validated.
     */
    private boolean _isFacebookSignup;
    private String _facebookAccessToken;
    private String _facebookUserId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case SIGNUP_ACTIVITY_CODE:
                // Results other than RESULT_OK, and other request codes, are ignored and the
                // sign-up screen stays open.
                if (resultCode == RESULT_OK)
                {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Detect if it's the signup from facebook or a traditional signup
        _facebookUserId = getIntent().getStringExtra("facebookUserId");
        _facebookAccessToken = getIntent().getStringExtra("facebookAccessToken");
        // A single extra is not enough; for example, an intent with only the user id gives the
        // email/password form, yet doSave still sends that id.
        _isFacebookSignup = _facebookUserId != null && _facebookAccessToken != null;

        setContentView(R.layout.activity_signup);
        initializeToolbar(R.string.signup_title);

        ButterKnife.bind(this);

        // The loading image's drawable must be an AnimationDrawable or this cast throws; it is
        // started once here and plays whenever the view is shown.
        AnimationDrawable loadingAnimation = (AnimationDrawable) _loading.getDrawable();
        loadingAnimation.start();

        initializeControls();
    }

    @OnClick(R.id.save_button)
    void onSaveClick(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before validating, using the form container's window token.
        imm.hideSoftInputFromWindow(_signup.getWindowToken(), 0);

        // Errors from an earlier attempt, whether local or from the server, are removed before the
        // new checks run.
        clearErrors();

        // Each check runs even after one fails, so every invalid field shows its message in the
        // same pass.
        boolean hasErrors = false;
        String firstname = _firstname.getText().toString();

        // Length counts characters only: a name of two spaces passes, and a 51-character name gets
        // the max-50 message.
        if (firstname.length() == 0)
        {
            _firstnameError.setText(getString(R.string.error_not_blank));
            _firstnameError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }
        else if (firstname.length() > 50)
        {
            _firstnameError.setText(getString(R.string.error_max_length_50));
            _firstnameError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        String lastname = _lastname.getText().toString();

        if (lastname.length() == 0)
        {
            _lastnameError.setText(getString(R.string.error_not_blank));
            _lastnameError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }
        else if (lastname.length() > 50)
        {
            _lastnameError.setText(getString(R.string.error_max_length_50));
            _lastnameError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        String email = _email.getText().toString();

        if (email.length() == 0)
        {
            _emailError.setText(getString(R.string.error_not_blank));
            _emailError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }
        else if (email.length() > 255)
        {
            _emailError.setText(getString(R.string.error_max_length_255));
            _emailError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        // The password checks are skipped in Facebook mode because those fields are hidden.
        if (!_isFacebookSignup)
        {
            String password = _password.getText().toString();

            // There is no minimum length here; a server "length" code for the password is shown as
            // the minimum-4 message by processFormErrors.
            if (password.length() == 0)
            {
                _passwordError.setText(getString(R.string.error_not_blank));
                _passwordError.setVisibility(View.VISIBLE);
                hasErrors = true;
            }

            String repassword = _repassword.getText().toString();

            // A mismatch is checked whenever the password is filled, so an empty repeat field is
            // flagged too. The mismatch message goes under the password field, not the repeat
            // field.
            if (password.length() > 0)
            {
                if (!password.equals(repassword))
                {
                    _passwordError.setText(getString(R.string.error_mismatch));
                    _passwordError.setVisibility(View.VISIBLE);
                    hasErrors = true;
                }
            }
        }

        String phone = _phone.getText().toString();

        // Phone is optional, so an empty value passes and only values over 50 characters are
        // rejected.
        if (phone.length() > 50)
        {
            _phoneError.setText(getString(R.string.error_max_length_50));
            _phoneError.setVisibility(View.VISIBLE);
            hasErrors = true;
        }

        if (!hasErrors)
        {
            doSave();
        }
    }

    private void initializeControls()
    {
        _password.setTypeface(Typeface.DEFAULT);
        _repassword.setTypeface(Typeface.DEFAULT);
        // The thin system font sets the "optional" label apart from the other labels.
        _phoneOptionalLabel.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));

        if (_isFacebookSignup)
        {
            //If we're signing up through Facebook, we do not need password fields.
            _passwordLabel.setVisibility(View.GONE);
            _password.setVisibility(View.GONE);

            _repasswordLabel.setVisibility(View.GONE);
            _repassword.setVisibility(View.GONE);

            //Get logged user info from Facebook to prefill the fields (see onCompleted callback below).
            loadUserInfoFromFacebook();
        }
    }

    private void loadUserInfoFromFacebook()
    {
        // The request uses the SDK's current access token, not the token passed in the intent, and
        // runs only in Facebook mode.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback()
                {
                    @Override
                    public void onCompleted
                            (
                                    JSONObject object,
                                    GraphResponse response)
                    {
                        // This call is made on completion of Request
                        try
                        {
                            // getString throws when a key is absent, for example email. The fields
                            // set before that point keep their values, later ones stay unfilled,
                            // and the error is only printed. A failed request gives no object, and
                            // then no field is filled.
                            _firstname.setText(object.getString("first_name"));
                            _lastname.setText(object.getString("last_name"));
                            _email.setText(object.getString("email"));
                        }
                        catch (JSONException | NullPointerException e)
                        {
                            // The failure is only printed; the user can still fill in the fields
                            // by hand and save.
                            e.printStackTrace();
                        }

                    }
                });

        Bundle parameters = new Bundle();
        // Limits the Graph response to these fields; id is requested but the callback does not
        // read it.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void showLoading()
    {
        // showLoading and hideSignup are used together so that the form and the spinner are not
        // shown at the same time.
        _loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading()
    {
        _loading.setVisibility(View.GONE);
    }

    private void showSignup()
    {
        _signup.setVisibility(View.VISIBLE);
    }

    private void hideSignup()
    {
        _signup.setVisibility(View.GONE);
    }

    private void clearErrors()
    {
        // Setting null text empties the view, so a later error reuses it with no leftover message.
        _firstnameError.setText(null);
        _firstnameError.setVisibility(View.GONE);

        _lastnameError.setText(null);
        _lastnameError.setVisibility(View.GONE);

        _emailError.setText(null);
        _emailError.setVisibility(View.GONE);

        _passwordError.setText(null);
        _passwordError.setVisibility(View.GONE);

        // onSaveClick never sets this error; only a server "repassword" error in processFormErrors
        // does.
        _repasswordError.setText(null);
        _repasswordError.setVisibility(View.GONE);

        _phoneError.setText(null);
        _phoneError.setVisibility(View.GONE);
    }

    private void doSave()
    {
        // Hiding the form blocks further edits and saves while the request is pending; the
        // callback shows it again on errors.
        hideSignup();
        showLoading();

        apiClient.signup(
                _firstname.getText().toString(),
                _lastname.getText().toString(),
                _email.getText().toString(),
                _password.getText().toString(),
                _phone.getText().toString(),
                _facebookUserId != null ? _facebookUserId : "",
                _facebookAccessToken != null ? _facebookAccessToken : "",
                new ApiCallback()
                {
                    @Override
                    public void onApiResult(ApiResponse response)
                    {
                        // The response can arrive after the user has left the screen; the views
                        // are not touched then.
                        if (activityIsFinishedOrDestroyed())
                            return;

                        if (response.hasError())
                        {
                            hideLoading();
                            showSignup();
                            Log.e(LOG_TAG, "Sign up error", response.getError());
                            getApiErrorDialog(response.getError()).show();
                        }
                        else
                        {
                            // Cleared before any result is read, so field errors returned by the
                            // server replace what was on screen.
                            clearErrors();

                            SignupApiResult result = response.getResultAs(SignupApiResult.class);

                            if (!result.isValid())
                            {
                                // Loading is hidden for every invalid result, but the form comes
                                // back only for the signature and form-error reasons; the
                                // must-update and unknown reasons leave it hidden.
                                hideLoading();

                                if (result.getReason().equals(SignupApiResult.REASON_MUST_UPDATE_APP))
                                {
                                    getMustUpdateAppDialog().show();
                                }
                                else if (result.getReason().equals(SignupApiResult.REASON_INVALID_SIGNATURE))
                                {
                                    showSignup();
                                    getInternalErrorDialog().show();
                                }
                                else if (result.getReason().equals(SignupApiResult.REASON_FORM_ERRORS))
                                {
                                    showSignup();
                                    processFormErrors(result);
                                }
                            }
                            else
                            {
                                Map<String, Object> eventValue = new HashMap<>();
                                // The method is chosen from the user id alone, not from
                                // _isFacebookSignup, so an id without a token is still counted as
                                // "facebook".
                                if(_facebookUserId != null){
                                    eventValue.put("af_registration_method", "facebook");
                                }
                                else{
                                    eventValue.put("af_registration_method", "custom");
                                }
                                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_complete_registration",eventValue);
                                // The token and user are stored before RESULT_OK is set, so the
                                // caller sees a signed-in session when it resumes.
                                application.saveAccessToken(result.getAccessToken());
                                application.setCurrentUser(result.getUser());
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                });
    }

    private void processFormErrors(SignupApiResult result)
    {
        // Each server error is mapped to the message under its field; a later error for the same
        // field overwrites an earlier one, and unknown field names are ignored.
        for (FormError error : result.getErrors())
        {
            if (error.getField().equals("firstname"))
            {
                // An unlisted code sets no text, so the error view is shown with the empty text
                // left by clearErrors.
                switch (error.getErrorCode())
                {
                    case "not_blank":
                        _firstnameError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _firstnameError.setText(getString(R.string.error_max_length_50));
                        break;
                }

                _firstnameError.setVisibility(View.VISIBLE);
            }
            else if (error.getField().equals("lastname"))
            {
                switch (error.getErrorCode())
                {
                    case "not_blank":
                        _lastnameError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _lastnameError.setText(getString(R.string.error_max_length_50));
                        break;
                }

                _lastnameError.setVisibility(View.VISIBLE);
            }
            else if (error.getField().equals("email"))
            {
                switch (error.getErrorCode())
                {
                    case "not_blank":
                        _emailError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _emailError.setText(getString(R.string.error_max_length_255));
                        break;
                    case "unique_entity":
                        _emailError.setText(getString(R.string.error_uniqueness));
                        break;
                    // invalid_email and any unrecognised code share the generic invalid message.
                    case "invalid_email":
                    default:
                        _emailError.setText(getString(R.string.error_invalid));
                        break;
                }

                _emailError.setVisibility(View.VISIBLE);
            }
            else if (error.getField().equals("password"))
            {
                switch (error.getErrorCode())
                {
                    case "not_blank":
                        _passwordError.setText(getString(R.string.error_not_blank));
                        break;
                    case "not_match_passwords":
                        _passwordError.setText(getString(R.string.error_mismatch));
                        break;
                    case "length":
                        // For the password a "length" code means too short, so the minimum-4
                        // message is shown here rather than a maximum.
                        _passwordError.setText(getString(R.string.error_min_length_4));
                        break;
                    default:
                        _passwordError.setText(getString(R.string.error_invalid));
                        break;
                }

                _passwordError.setVisibility(View.VISIBLE);
            }
            else if (error.getField().equals("repassword"))
            {
                // Every repeat-password code, whatever it is, shows the generic invalid message.
                _repasswordError.setText(getString(R.string.error_invalid));

                _repasswordError.setVisibility(View.VISIBLE);
            }
            else if (error.getField().equals("phone"))
            {
                // Only not_blank and length have messages; any other phone code shows the error
                // view with empty text.
                switch (error.getErrorCode())
                {
                    case "not_blank":
                        _phoneError.setText(getString(R.string.error_not_blank));
                        break;
                    case "length":
                        _phoneError.setText(getString(R.string.error_max_length_50));
                        break;
                }

                _phoneError.setVisibility(View.VISIBLE);
            }
        }
    }
}
