/*
 * Exercises the home screen against the test server that the base class provides. It covers the
 * product list and pull-to-refresh, a retry dialog while the server is stopped, and an update
 * prompt when the server asks for a newer app. It also covers the drawer menu before and after
 * sign-in, and how tapping a product starts, resumes or replaces the application's current order.
 * Each test launches the activity and drives views or dialogs. It then checks the shown views, the
 * dialog texts, the next started intent, and the current order and user. The private helpers click
 * list rows by position and idle the device so that the click's effects have run before the next
 * assertion.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.melrorel.AppDriver;
import com.melrorel.melrorel.R;
import com.melrorel.model.MenuItem;
import com.melrorel.model.Order;

import org.junit.Test;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Arrays;
import java.util.List;
import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppDriver {

    @Test
    public void listsTheProductsOfTheApiAndRefreshesThem() {
        Activity home = launchHome();
        ListView products = home.findViewById(R.id.products_list_view);
        assertEquals(3, products.getAdapter().getCount());
        assertFalse(shown(home, R.id.loading));

        ((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();
        assertTrue(shown(home, R.id.loading));
        waitFor("the products again", () -> shown(home, R.id.products_list_view));
        assertEquals("Fotolibro", ((com.melrorel.model.Product) products.getAdapter().getItem(2)).getName());
    }

    @Test
    public void offersARetryWhenTheServerCantBeReached() throws Exception {
        // Stopping the server before launch makes the first request fail. Starting it again before
        // tapping the dialog's action lets the retry load the products.
        server.stop();
        Activity home = launch();
        waitFor("the connection error", () -> dialogShowing());
        assertEquals(string(R.string.connection_error), dialogText(R.id.message));

        server.start();
        clickDialog(R.id.action_button);
        waitFor("the products", () -> shown(home, R.id.products_list_view));
    }

    @Test
    public void asksToUpdateAnOldApp() {
        // With the server reporting a minimum app version of 2, the launch is expected to show the
        // update dialog, whose action opens the store page for this package.
        server.minAppVersion = 2;
        Activity home = launch();
        waitFor("the update dialog", () -> dialogShowing());
        assertEquals(string(R.string.must_update_app_message), dialogText(R.id.message));

        clickDialog(R.id.action_button);
        Intent market = nextIntent(home);
        assertEquals("market://details?id=com.melrorel.melrorel", market.getDataString());
    }

    @Test
    public void menuShowsTheEntriesOfTheLoginStateAndLogsOut() {
        Activity home = launchHome();
        assertEquals(Arrays.asList("login", "help"), menuNames(home));
        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
        click(home, R.id.menu_facebook_button);
        assertEquals("https://www.facebook.com/photoprintapp", nextIntent(home).getDataString());
        clickMenu(home, 1);
        assertEquals(HelpActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        // While signed out, menu row 0 is the login entry. It starts SignupRequiredActivity, which
        // carries the home intent under the activityIntent extra.
        clickMenu(home, 0);
        Intent gate = nextIntent(home);
        assertEquals(SignupRequiredActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), ((Intent) gate.getParcelableExtra("activityIntent")).getComponent().getClassName());

        // After sign-in the activity is resumed so the menu shows the signed-in entries. Row 2 is
        // then logout, which clears the current user and the API client's access token.
        signedIn();
        resume(home);
        assertEquals(Arrays.asList("my-orders", "help", "logout"), menuNames(home));
        clickMenu(home, 0);
        assertEquals(MyOrdersActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        clickMenu(home, 2);
        assertEquals(Arrays.asList("login", "help"), menuNames(home));
        assertNull(application.getCurrentUser());
        assertFalse(application.getApiClient().hasAccessToken());
    }

    @Test
    public void productStartsAnOrderAndAPendingOneIsResumedOrDiscarded() {
        Activity home = launchHome();
        clickProduct(home, 0);
        Activity selector = next(home);
        assertTrue(selector instanceof PhotoSelectorActivity);
        assertEquals(1, application.getCurrentOrder().getProduct().getId());
        assertEquals(Order.Steps.SelectPhotos, application.getCurrentOrder().getCurrentStep());

        // Launching home again while the order for product 0 is still current shows the pending
        // order banner with that product's name.
        home = launchHome();
        assertTrue(shown(home, R.id.pending_order));
        assertEquals("PhotoPrint Classic", text(home, R.id.pending_order_product_name));
        click(home, R.id.pending_order);
        assertEquals(PhotoSelectorActivity.class.getName(), nextIntent(home).getComponent().getClassName());

        // The order is completed on another screen, and the user comes back home.
        Order pending = application.getCurrentOrder();
        // Clearing the order and resuming hides the banner. Restoring the order and resuming again
        // brings it back for the dialog cases below.
        application.setCurrentOrder(null);
        resume(home);
        assertFalse(shown(home, R.id.pending_order));
        application.setCurrentOrder(pending);
        resume(home);

        // Tapping another product while an order is pending first shows a dialog. action1 keeps
        // the pending order for product 1, and action2 replaces it with a new order for the tapped
        // product (id 3) and hides the banner. Both then start the photo selector.
        clickProduct(home, 2);
        assertEquals(string(R.string.home_pending_order_message), dialogText(R.id.message));
        clickDialog(R.id.action1_button);
        assertEquals(1, application.getCurrentOrder().getProduct().getId());
        assertEquals(PhotoSelectorActivity.class.getName(), nextIntent(home).getComponent().getClassName());

        clickProduct(home, 2);
        clickDialog(R.id.action2_button);
        assertEquals(3, application.getCurrentOrder().getProduct().getId());
        assertFalse(shown(home, R.id.pending_order));
        assertEquals(PhotoSelectorActivity.class.getName(), nextIntent(home).getComponent().getClassName());
    }

    /**
     * Clicks through the Robolectric shadow, then idles the device so the started screen or dialog
     * exists before the caller asserts.
     */
    private static void clickProduct(Activity home, int position) {
        shadowOf((ListView) home.findViewById(R.id.products_list_view)).performItemClick(position);
        device.Device.idle();
    }

    private static void clickMenu(Activity home, int position) {
        shadowOf((ListView) home.findViewById(R.id.menu_item_list_view)).performItemClick(position);
        device.Device.idle();
    }

    /**
     * Gathers the names of the menu adapter's items in adapter order, for comparison with fixed
     * lists.
     */
    private static List<String> menuNames(Activity home) {
        ListView menu = home.findViewById(R.id.menu_item_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            names.add(((MenuItem) menu.getAdapter().getItem(i)).getName());
        }
        return names;
    }


    @Test
    public void pendingOrderResumesAtItsSavedStep() {
        // A photobook order is set before launch. Tapping the banner is then expected to start
        // home, the photo selector and the photobook editor, compared as a set so their order
        // doesn't matter.
        Order order = new Order(com.melrorel.OrderFixtures.photobook());
        application.setCurrentOrder(order);
        Activity home = launchHome();
        click(home, R.id.pending_order);
        assertEquals(new HashSet<>(Arrays.asList(HomeActivity.class.getName(), PhotoSelectorActivity.class.getName(),
                PhotobookEditActivity.class.getName())), startedClasses(home, 3));

        // Once the step is CompleteOrder, the next four intents started from home are expected to
        // include the signup gate.
        order.setCurrentStep(Order.Steps.CompleteOrder);
        click(home, R.id.pending_order);
        assertTrue(startedClasses(home, 4).contains(SignupRequiredActivity.class.getName()));
    }

    /** The screens of the stack that the activity started, whatever their order. */
    private static Set<String> startedClasses(Activity from, int count) {
        // Reads count intents in turn through nextIntent. The set drops duplicate class names, so
        // fewer than count names may come back.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < count; i++) {
            names.add(nextIntent(from).getComponent().getClassName());
        }
        return names;
    }
}
