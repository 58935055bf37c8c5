package com.melrorel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import apiserver.ApiServer;
import device.Device;

import com.facebook.AccessToken;
import com.melrorel.model.User;
import com.melrorel.network.ApiResponse;
import com.melrorel.network.results.SignupApiResult;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would, in Robolectric, against the API server stand-in of this process.
 */
public abstract class AppDriver {
    protected static ApiServer server;
    protected MelrorelApplication application;

    @Before
    public void prepareDevice() throws IOException {
        Device.prepare();
        server = Device.apiServer();
        assertNotNull("another server holds the API server stand-in's port", server);
        server.minAppVersion = 1;
        application = (MelrorelApplication) RuntimeEnvironment.getApplication();
        // The Facebook SDK keeps its login across the tests of this process; each starts without.
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void restartStoppedServer() throws IOException {
        if (!Device.listening(server)) {
            server.start();
        }
    }

    /** Waits (running the main thread) until the condition holds, and fails if it never does. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        assertTrue("timed out waiting for " + what, Device.idle(condition, 20000));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        return (T) Device.follow(from);
    }

    /** The intent of the activity that the activity started for a result (permission requests aside). */
    protected static Intent startedForResult(Activity from) {
        Intent intent;
        do {
            nextIntent(from);
            intent = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (intent.getComponent() == null);
        return intent;
    }

    protected static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The user comes back to the activity from another screen. */
    protected static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Device.idle();
    }

    private static MotionEvent event(int action, float[][] pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][0];
            coords[i].y = pointers[i][1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, pointers.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Fingers on the view at the given points, one {x, y} each. */
    protected static void touch(View view, int action, float[]... pointers) {
        view.dispatchTouchEvent(event(action, pointers));
        Device.idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue(view + " shown", view.isShown());
        view.performClick();
        Device.idle();
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    protected static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    protected static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    protected static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected static void clickDialog(int id) {
        click(dialog().findViewById(id));
    }

    protected String string(int id) {
        return application.getString(id);
    }

    /** The app from its launcher up to home. */
    protected static Activity launch() {
        return Device.follow(Device.launchApp());
    }

    /** The app from its launcher up to home, with its products shown. */
    protected Activity launchHome() {
        final Activity home = launch();
        waitFor("the products", () -> shown(home, com.melrorel.melrorel.R.id.products_list_view));
        return home;
    }

    /** A new account, signed up through the API and signed in in the app as signup does. */
    protected User signedIn() {
        final AtomicReference<ApiResponse> response = new AtomicReference<>();
        String email = UUID.randomUUID() + "@example.com";
        application.getApiClient().signup("Ana", "Pérez", email, "secreto", "1155550000", "", "", response::set);
        waitFor("signup", () -> response.get() != null);
        SignupApiResult result = response.get().getResultAs(SignupApiResult.class);
        application.saveAccessToken(result.getAccessToken());
        application.setCurrentUser(result.getUser());
        return result.getUser();
    }
}
