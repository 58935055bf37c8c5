/*
 * Drives the sign-up gate through its routes to an account: native signup, native login with its
 * forgot-password screen, and Facebook login. Each test checks that a success signs the user in
 * and makes the gate start the screen it was holding. Each test opens the gate itself and walks
 * its child screens with the AppDriver helpers. Each child's result is handed back to the gate
 * through returnResult.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.FacebookLoginAnswer;
import com.melrorel.AppDriver;
import com.melrorel.melrorel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * The sign-up gate and what it leads to: native login, signup, forgot password, Facebook login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppDriver {

    /** The gate, as a screen that needs an account opens it. */
    private Activity gate() {
        // The held screen travels as the activityIntent extra, and the tests expect the gate to
        // start it once an account exists.
        Intent intent = new Intent(application, SignupRequiredActivity.class);
        intent.putExtra("activityIntent", new Intent(application, MyOrdersActivity.class));
        return device.Device.start(intent);
    }

    /** The started activity finishes, and its result goes back to the one that started it. */
    private static void returnResult(Activity child, Activity parent, Intent startedIntent) {
        // The child must already be finishing. Its result code and data are copied into the parent
        // by hand, then the main looper is idled so the parent acts on them.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(startedIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        device.Device.idle();
    }

    @Test
    public void signupShowsFieldErrorsThenGoesOnToTheHeldScreen() {
        // A random address, so the API sees a new user on each run.
        String email = UUID.randomUUID() + "@example.com";
        Activity gate = gate();
        click(gate, R.id.signup_button);
        // Peeked before next() takes it, because returnResult needs the very intent the gate
        // started.
        Intent signupIntent = shadowOf(gate).peekNextStartedActivity();
        Activity signup = next(gate);

        // Both errors are checked with no wait before them, so a blank first name and passwords
        // that differ are caught locally.
        type(signup, R.id.password, "clave");
        type(signup, R.id.repassword, "otra");
        click(signup, R.id.save_button);
        assertEquals(string(R.string.error_not_blank), text(signup, R.id.firstname_error));
        assertEquals(string(R.string.error_mismatch), text(signup, R.id.password_error));

        type(signup, R.id.firstname, "Ana");
        type(signup, R.id.lastname, "Pérez");
        // Passes the local checks, so the error on the email comes back from the API, hence the
        // wait.
        type(signup, R.id.email, "ana@sin-dominio");
        type(signup, R.id.repassword, "clave");
        click(signup, R.id.save_button);
        waitFor("the API's field error", () -> shown(signup, R.id.email_error));
        assertEquals(string(R.string.error_invalid), text(signup, R.id.email_error));

        type(signup, R.id.email, email);
        click(signup, R.id.save_button);
        waitFor("the signup", signup::isFinishing);
        assertEquals(email, application.getCurrentUser().getEmail());
        assertTrue(application.getApiClient().hasAccessToken());

        // Only once the result reaches the gate does it start the held screen and finish.
        returnResult(signup, gate, signupIntent);
        assertEquals(MyOrdersActivity.class.getName(), nextIntent(gate).getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void nativeLoginShowsAWrongPasswordAndLeadsToSignupAndForgotPassword() {
        String email = signedIn().getEmail();
        // The account exists but the app is signed out, so the gate is shown.
        application.clearCurrentUser();
        Activity gate = gate();
        click(gate, R.id.login_native_button);
        Intent loginIntent = shadowOf(gate).peekNextStartedActivity();
        Activity login = next(gate);

        type(login, R.id.email, email);
        type(login, R.id.password, "equivocada");
        click(login, R.id.login_button);
        waitFor("the wrong password", () -> shown(login, R.id.error));
        assertFalse(login.isFinishing());

        // Of the login screen's two links, signup is only checked as an intent, while forgot
        // password is driven to the end.
        click(login, R.id.signup_button);
        assertEquals(SignupActivity.class.getName(), nextIntent(login).getComponent().getClassName());

        click(login, R.id.forgot_password_button);
        Activity forgot = next(login);
        type(forgot, R.id.email, "nadie@example.com");
        click(forgot, R.id.forgot_password_button);
        waitFor("the unknown email", AppDriver::dialogShowing);
        // An email with no account is answered with the generic internal error dialog.
        assertEquals(string(R.string.internal_error), dialogText(R.id.message));
        dialog().dismiss();
        type(forgot, R.id.email, email);
        click(forgot, R.id.forgot_password_button);
        waitFor("the mail sent", () -> shown(forgot, R.id.forgot_password_success));

        // The login screen is still open under the forgot-password one, so the right password is
        // typed there.
        type(login, R.id.password, "secreto");
        click(login, R.id.login_button);
        waitFor("the login", login::isFinishing);
        assertEquals(email, application.getCurrentUser().getEmail());
        returnResult(login, gate, loginIntent);
        assertEquals(MyOrdersActivity.class.getName(), nextIntent(gate).getComponent().getClassName());
    }

    @Test
    public void facebookLoginGoesThroughTheSdkAndSignsUpANewFacebookUser() {
        Activity gate = gate();
        // A new id on each run, so the first Facebook login meets an unknown user and is sent to
        // signup.
        String userId = String.valueOf(System.nanoTime());
        Intent signupIntent = null;
        Activity signup = null;
        // The first time, the user backs out of the signup and is offered the login again.
        for (int attempt = 0; attempt < 2; attempt++) {
            // Only on the second pass: backing out of the first signup must leave the gate
            // offering its Facebook button again.
            if (signup != null) {
                signup.onBackPressed();
                returnResult(signup, gate, signupIntent);
                assertTrue(shown(gate, R.id.facebook_login_button));
            }
            click(gate, R.id.facebook_login_button);
            Intent facebookScreen = startedForResult(gate);
            assertEquals("com.facebook.FacebookActivity", facebookScreen.getComponent().getClassName());
            // The answer the Facebook SDK would give, built for that very request. The gate acts
            // on it asynchronously, hence the wait for the signup screen.
            shadowOf(gate).receiveResult(facebookScreen, Activity.RESULT_OK, FacebookLoginAnswer.loggedIn(facebookScreen, userId, "token-" + userId));
            waitFor("the signup of the Facebook user", () -> shadowOf(gate).peekNextStartedActivity() != null);
            signupIntent = shadowOf(gate).peekNextStartedActivity();
            assertEquals(userId, signupIntent.getStringExtra("facebookUserId"));
            signup = next(gate);
            // A Facebook signup carries the user id and hides the password field.
            assertFalse(shown(signup, R.id.password));
        }

        type(signup, R.id.firstname, "Luis");
        type(signup, R.id.lastname, "Gómez");
        type(signup, R.id.email, userId + "@example.com");
        click(signup, R.id.save_button);
        waitFor("the signup", signup::isFinishing);
        returnResult(signup, gate, signupIntent);
        assertEquals(MyOrdersActivity.class.getName(), nextIntent(gate).getComponent().getClassName());

        // The same Facebook user now has an account, so a second login finishes the gate without a
        // signup.
        Activity again = gate();
        click(again, R.id.facebook_login_button);
        Intent facebookScreen = startedForResult(again);
        shadowOf(again).receiveResult(facebookScreen, Activity.RESULT_OK, FacebookLoginAnswer.loggedIn(facebookScreen, userId, "token-" + userId));
        waitFor("the login", again::isFinishing);
        assertEquals(userId + "@example.com", application.getCurrentUser().getEmail());
    }
}
