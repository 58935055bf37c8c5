/*
 * Checks that signed-in state outlasts a restart of the app. One test stores a user, a current
 * order at its CompleteOrder step and the last order form, then builds a second application object
 * over the same base context and reads all three back. The other expires the server's tokens and
 * follows the session-ended dialog to a signed-out home screen. Both use the AppDriver base for
 * the signed-in user, the server and the UI helpers.
 */
package com.melrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.melrorel.activities.HomeActivity;
import com.melrorel.activities.MyOrdersActivity;
import com.melrorel.melrorel.R;
import com.melrorel.model.LastOrderFormInfo;
import com.melrorel.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppDriver {

    /** The app's process starts again: a new application object over the same stored data. */
    private MelrorelApplication restart() throws Exception {
        // A fresh application object has no base context, and attachBaseContext is protected on
        // ContextWrapper, so it is reached by reflection and given the running application's
        // context; onCreate then runs as a real start would, reading what was stored.
        MelrorelApplication restarted = new MelrorelApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, application.getBaseContext());
        restarted.onCreate();
        return restarted;
    }

    @Test
    public void userTokenCurrentOrderAndLastOrderFormSurviveARestart() throws Exception {
        String email = signedIn().getEmail();
        application.setCurrentOrder(new Order(OrderFixtures.classic()));
        application.getCurrentOrder().setCurrentStep(Order.Steps.CompleteOrder);
        // The order is saved after its step is set, so the stored copy holds CompleteOrder for the
        // check after the restart.
        application.saveCurrentOrder();
        application.saveLastOrderFormInfo(new LastOrderFormInfo(email, "1155550000", "Ana Pérez", "Calle 1", "", "Buenos Aires", "CABA", "1000"));

        MelrorelApplication restarted = restart();
        assertEquals(email, restarted.getCurrentUser().getEmail());
        assertTrue(restarted.getApiClient().hasAccessToken());
        assertEquals("PhotoPrint Classic", restarted.getCurrentOrder().getProduct().getName());
        assertEquals(Order.Steps.CompleteOrder, restarted.getCurrentOrder().getCurrentStep());
        assertEquals("Calle 1", restarted.getLastOrderFormInfo().getStreet());

        // Clearing the order on the restarted object must also reach storage, since a second
        // restart then finds no order.
        restarted.setCurrentOrder(null);
        assertNull(restart().getCurrentOrder());
    }

    @Test
    public void anEndedSessionLogsOut() {
        signedIn();
        server.expireTokens();
        Activity orders = device.Device.start(new Intent(application, MyOrdersActivity.class));
        waitFor("the session ended dialog", AppDriver::dialogShowing);
        assertEquals(string(R.string.session_ended_error), dialogText(R.id.message));

        clickDialog(R.id.action_button);
        assertNull(application.getCurrentUser());
        assertFalse(application.getApiClient().hasAccessToken());
        Intent home = nextIntent(orders);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen starts on a cleared task, so going back can't return to the screen that
        // needed the session.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
