package com.melrorel.lib.socialAuth;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login for an activity, through the SDK's LoginManager. The activity passes its
 * onActivityResult on, and the listener hears how the login ended.
 */
public class FacebookAuth {

    public interface Listener {
        void onLogin(String facebookUserId, String facebookAccessToken);

        void onError(FacebookException exception);

        void onCancel();
    }

    private Activity _activity;
    private CallbackManager _callbackManager;

    public FacebookAuth(Activity activity, final Listener listener) {
        _activity = activity;
        _callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onLogin(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                listener.onError(exception);
            }
        });
    }

    /**
     * Opens Facebook's login screen, asking for the profile and email that signup prefills.
     */
    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(_activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
