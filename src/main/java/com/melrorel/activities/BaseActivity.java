/*
 * Common base for the app's screens. On creation it fetches the shared application object and its
 * API client and starts AppsFlyer tracking. It also offers toolbar setup and factories for the
 * app's message dialogs. All initializeToolbar overloads funnel into the version that takes a
 * String title, a toolbar id and a back flag. The API error factories choose a dialog by error
 * kind in a fixed order, and the session-ended dialog signs the user out through both the API
 * client and the application before returning home.
 */
package com.melrorel.activities;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melrorel.MelrorelApplication;
import com.melrorel.dialogs.BaseDialog;
import com.melrorel.dialogs.MessageDialog;
import com.melrorel.dialogs.MessageWith2ActionsDialog;
import com.melrorel.dialogs.MessageWithActionDialog;
import com.melrorel.lib.Navigator;
import com.melrorel.network.ApiClient;
import com.melrorel.network.ApiError;
import com.melrorel.network.ConnectionApiError;
import com.melrorel.network.ForbiddenError;
import com.melrorel.melrorel.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only by initializeToolbar; it stays null until a subclass calls one of those overloads.
     */
    protected Toolbar toolbar;
    /**
     * Both are filled in onCreate, so subclasses must call super.onCreate before using them.
     */
    protected ApiClient apiClient;
    protected MelrorelApplication application;

    /**
     * Returns true for every item, marking it handled; only the home (up) button acts, and it does
     * so by finishing this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MelrorelApplication) getApplication();
        apiClient = application.getApiClient();

        // Strips a trailing "Activity", so OrderDetailActivity gives OrderDetail and
        // ActivityLogActivity gives ActivityLog, because endsWith guarantees that lastIndexOf
        // finds the suffix; names without the suffix are kept whole.
        String className = getClass().getSimpleName();
        String screenName = className.endsWith("Activity") ? className.substring(0, className.lastIndexOf("Activity")) : className;

        // Runs on every activity creation, not once per app start.
        application.startTrackingAppsFlyer();

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("activity", screenName);
    }

    /**
     * Defaults applied along the chain: a string resource is resolved to text, the view is
     * R.id.toolbar and the back arrow is enabled.
     */
    protected void initializeToolbar(int title) {
        initializeToolbar(getString(title));
    }

    protected void initializeToolbar(String title) {
        initializeToolbar(title, true);
    }

    protected void initializeToolbar(int title, boolean backEnabled) {
        initializeToolbar(getString(title), backEnabled);
    }

    protected void initializeToolbar(String title, boolean backEnabled) {
        initializeToolbar(title, R.id.toolbar, backEnabled);
    }

    protected void initializeToolbar(int title, int toolbarId, boolean backEnabled) {
        initializeToolbar(getString(title), toolbarId, backEnabled);
    }

    /**
     * Must be called after the layout containing toolbarId is set, because the toolbar is found
     * with findViewById and made the support action bar, which the next lines use.
     */
    protected void initializeToolbar(String title, int toolbarId, boolean backEnabled) {
        toolbar = (Toolbar) findViewById(toolbarId);
        setSupportActionBar(toolbar);

        if (backEnabled) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The built-in title is hidden and the text goes only into a toolbar_title TextView inside
        // the toolbar, so a toolbar without that child shows no title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    protected MessageDialog getConnectionErrorDialog() {
        return new MessageDialog(this, getString(R.string.connection_error));
    }

    /**
     * Its button logs out on the API client, removes the saved token and user, navigates home and
     * finishes this activity; every ForbiddenError leads here.
     */
    protected MessageWithActionDialog getSessionEndedErrorDialog() {
        final MessageWithActionDialog dialog = new MessageWithActionDialog(
            this,
            getString(R.string.session_ended_error),
            getString(R.string.continue_button)
        );

        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apiClient.logout();
                application.clearAccessToken();
                application.clearCurrentUser();
                Navigator.navigateToHome(BaseActivity.this, true);
                finish();
            }
        });
        dialog.preventClosingDialog(true);

        return dialog;
    }

    /**
     * The dialog is dismissed before retryCallback runs, so the callback starts with it already
     * closed; retryCallback must be non-null or the click throws.
     */
    public MessageWithActionDialog getConnectionErrorDialogWithRetry(final Runnable retryCallback) {
        final MessageWithActionDialog dialog = new MessageWithActionDialog(
            this,
            getString(R.string.connection_error),
            getString(R.string.retry_button)
        );
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                retryCallback.run();
            }
        });
        dialog.preventClosingDialog(true);
        return dialog;
    }

    public MessageDialog getInternalErrorDialog() {
        return new MessageDialog(this, getString(R.string.internal_error));
    }

    /**
     * Same retry flow as getConnectionErrorDialogWithRetry, with the internal error text.
     */
    protected MessageWithActionDialog getInternalErrorDialogWithRetry(final Runnable retryCallback) {
        final MessageWithActionDialog dialog = new MessageWithActionDialog(
            this,
            getString(R.string.internal_error),
            getString(R.string.retry_button)
        );
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                retryCallback.run();
            }
        });
        dialog.preventClosingDialog(true);
        return dialog;
    }

    public MessageDialog getMessageDialog(String message) {
        return new MessageDialog(this, message);
    }

    public MessageWithActionDialog getMessageDialogWithContinue(String message) {
        return getMessageDialogWithContinue(message, null);
    }

    /**
     * The continue button only dismisses; onDismiss may be null and runs on every dismissal,
     * whether it comes from the button or from any other cause.
     */
    public MessageWithActionDialog getMessageDialogWithContinue(String message, final Runnable onDismiss) {
        final MessageWithActionDialog dialog = new MessageWithActionDialog(
            this,
            message,
            getString(R.string.continue_button)
        );
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        return dialog;
    }

    /**
     * Checks run in order: ConnectionApiError, then ForbiddenError, then the must-update code, and
     * otherwise the internal error dialog. A null code falls through to the internal dialog, and
     * error must be non-null because getCode is called on it.
     */
    public BaseDialog getApiErrorDialog(ApiError error) {
        if (error instanceof ConnectionApiError) {
            return this.getConnectionErrorDialog();
        }

        if (error instanceof ForbiddenError) {
            return this.getSessionEndedErrorDialog();
        }

        if (error.getCode() != null && error.getCode().equals(ApiError.MUST_UPDATE_APP_ERROR_CODE)) {
            return this.getMustUpdateAppDialog();
        }

        return this.getInternalErrorDialog();
    }

    /**
     * Both listeners are attached as given, and no dismiss call is added here, so closing is left
     * to them or to the dialog class.
     */
    public MessageWith2ActionsDialog getMessageWith2ActionsDialog(
        String message,
        String action1Text,
        String action2Text,
        View.OnClickListener action1OnClickListener,
        View.OnClickListener action2OnClickListener
    ) {
        final MessageWith2ActionsDialog dialog = new MessageWith2ActionsDialog(
            this,
            message,
            action1Text,
            action2Text
        );
        dialog.setAction1OnClickListener(action1OnClickListener);
        dialog.setAction2OnClickListener(action2OnClickListener);
        return dialog;
    }

    /**
     * Same order as getApiErrorDialog, but only the connection and internal outcomes use
     * retryCallback; the session-ended and must-update dialogs ignore it.
     */
    protected BaseDialog getApiErrorDialogWithRetry(ApiError error, Runnable retryCallback) {
        if (error instanceof ConnectionApiError) {
            return this.getConnectionErrorDialogWithRetry(retryCallback);
        }

        if (error instanceof ForbiddenError) {
            return this.getSessionEndedErrorDialog();
        }

        if (error.getCode() != null && error.getCode().equals(ApiError.MUST_UPDATE_APP_ERROR_CODE)) {
            return this.getMustUpdateAppDialog();
        }

        return this.getInternalErrorDialogWithRetry(retryCallback);
    }

    /**
     * The button passes this app's package name to Navigator.navigateToMarket and does not dismiss
     * the dialog.
     */
    public BaseDialog getMustUpdateAppDialog() {
        MessageWithActionDialog dialog = new MessageWithActionDialog(
            this,
            getString(R.string.must_update_app_message),
            getString(R.string.must_update_app_button)
        );
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.navigateToMarket(getPackageName(), BaseActivity.this);
            }
        });
        dialog.preventClosingDialog(true);

        return dialog;
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only isFinishing
     * is checked and a destroyed activity can report false.
     */
    public boolean activityIsFinishedOrDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return this.isFinishing() || this.isDestroyed();
        } else {
            return this.isFinishing();
        }
    }

}
