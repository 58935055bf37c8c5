/*
 * Checks which message and button the base activity's API error dialogs show for each kind of
 * error, and that the retry variant calls back its Runnable.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.melrorel.AppDriver;
import com.melrorel.dialogs.BaseDialog;
import com.melrorel.melrorel.R;
import com.melrorel.network.ApiError;
import com.melrorel.network.ConnectionApiError;
import com.melrorel.network.ForbiddenError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends AppDriver {

    /**
     * Shows the dialog so its views exist, then returns its message text at index 0 and its action
     * button label at index 1.
     */
    private static String[] shown(BaseDialog dialog) {
        dialog.show();
        return new String[] {((TextView) dialog.findViewById(R.id.message)).getText().toString(),
                ((Button) dialog.findViewById(R.id.action_button)).getText().toString()};
    }

    @Test
    public void apiErrorsGetTheirDialogs() {
        // Any screen built on BaseActivity serves, and the help screen is used here.
        BaseActivity activity = (BaseActivity) device.Device.start(new Intent(application, HelpActivity.class));
        final AtomicBoolean retried = new AtomicBoolean();
        Runnable retry = () -> retried.set(true);

        assertEquals(string(R.string.connection_error), shown(activity.getApiErrorDialog(new ConnectionApiError("x")))[0]);
        assertEquals(string(R.string.session_ended_error), shown(activity.getApiErrorDialog(new ForbiddenError("x")))[0]);
        assertEquals(string(R.string.must_update_app_message), shown(activity.getApiErrorDialog(new ApiError("x", ApiError.MUST_UPDATE_APP_ERROR_CODE)))[0]);
        // An unknown error code and no code at all both fall back to the internal error message.
        assertEquals(string(R.string.internal_error), shown(activity.getApiErrorDialog(new ApiError("x", "other")))[0]);
        assertEquals(string(R.string.internal_error), shown(activity.getApiErrorDialog(new ApiError("x")))[0]);

        // Only a connection error is checked for the retry label, and a forbidden error keeps its
        // session-ended message.
        assertEquals(string(R.string.retry_button), shown(activity.getApiErrorDialogWithRetry(new ConnectionApiError("x"), retry))[1]);
        assertEquals(string(R.string.session_ended_error), shown(activity.getApiErrorDialogWithRetry(new ForbiddenError("x"), retry))[0]);
        String[] internal = shown(activity.getApiErrorDialogWithRetry(new ApiError("x"), retry));
        assertEquals(string(R.string.internal_error), internal[0]);
        // Acts on the last dialog shown, the internal error one, whose action button runs the
        // retry Runnable.
        clickDialog(R.id.action_button);
        assertTrue(retried.get());
    }
}
