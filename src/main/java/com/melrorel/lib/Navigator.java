/*
 * Starts each of the app's screens from a caller activity, one static method per screen, with no
 * state kept between calls. Most screens get a bare explicit intent. The photo edit screen gets
 * only the photo id, while the crop, frame and text screens get the whole Parcelable photo through
 * startWithPhoto. Home with clearStack and the thanks screen replace the whole task, and URLs and
 * the store open in whichever app handles them.
 */
package com.melrorel.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrorel.activities.CompleteOrderActivity;
import com.melrorel.activities.CropPhotoActivity;
import com.melrorel.activities.EditPhotoActivity;
import com.melrorel.activities.EditPhotoFrameActivity;
import com.melrorel.activities.EditPhotoTextActivity;
import com.melrorel.activities.ForgotPasswordActivity;
import com.melrorel.activities.HelpActivity;
import com.melrorel.activities.HomeActivity;
import com.melrorel.activities.MyOrdersActivity;
import com.melrorel.activities.PhotoSelectorActivity;
import com.melrorel.activities.PhotobookEditActivity;
import com.melrorel.activities.PhotobookSortActivity;
import com.melrorel.activities.PhotopackEditActivity;
import com.melrorel.activities.ThanksActivity;
import com.melrorel.model.Photo;

/**
 * Opens the app's screens, with the extras each of them reads.
 */
public class Navigator {

    /**
     * With clearStack, home starts a new task and every other screen is closed.
     */
    public static void navigateToHome(Activity activity, boolean clearStack) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // Without clearStack, home is pushed above the current screens and Back returns to them.
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, which
        // is why both are added.
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the store page of the package.
     */
    public static void navigateToMarket(String packageName, Activity activity) {
        navigateToUrl("market://details?id=" + packageName, activity);
    }

    public static void navigateToUrl(String url, Activity activity) {
        // ACTION_VIEW with no component lets the system pick an app by the URI's scheme. If no app
        // handles it, startActivity throws ActivityNotFoundException, which this method does not
        // catch.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void navigateToMyOrders(Activity activity) {
        activity.startActivity(new Intent(activity, MyOrdersActivity.class));
    }

    public static void navigateToHelp(Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    public static void navigateToPhotoSelector(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoSelectorActivity.class));
    }

    public static void navigateToPhotobookEdit(Activity activity) {
        activity.startActivity(new Intent(activity, PhotobookEditActivity.class));
    }

    public static void navigateToPhotobookSort(Activity activity) {
        activity.startActivity(new Intent(activity, PhotobookSortActivity.class));
    }

    public static void navigateToPhotopackEdit(Activity activity) {
        activity.startActivity(new Intent(activity, PhotopackEditActivity.class));
    }

    /**
     * The edit screen finds the photo in the current order by its id.
     */
    public static void navigateToEditPhoto(Photo photo, Activity activity) {
        Intent intent = new Intent(activity, EditPhotoActivity.class);
        // The extra is an int under the key photoId, so the screen must read it with getIntExtra
        // under the same key.
        intent.putExtra("photoId", photo.getId());
        activity.startActivity(intent);
    }

    /**
     * The crop, frame and text screens work on a copy of the photo, passed as "photo".
     */
    public static void navigateToCropPhoto(Photo photo, Activity activity) {
        startWithPhoto(CropPhotoActivity.class, photo, activity);
    }

    public static void navigateToEditPhotoFrame(Photo photo, Activity activity) {
        startWithPhoto(EditPhotoFrameActivity.class, photo, activity);
    }

    public static void navigateToEditPhotoText(Photo photo, Activity activity) {
        startWithPhoto(EditPhotoTextActivity.class, photo, activity);
    }

    public static void navigateToCompleteOrder(Activity activity) {
        activity.startActivity(new Intent(activity, CompleteOrderActivity.class));
    }

    public static void navigateToForgotPassword(Activity activity) {
        activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
    }

    /**
     * The order is over: the thanks screen starts a new task, so the order screens are closed.
     */
    public static void navigateToThanks(int orderId, float totalPrice, String productName, Activity activity) {
        Intent intent = new Intent(activity, ThanksActivity.class);
        // The three keys and their types must match what ThanksActivity reads. totalPrice goes in
        // as a float, so reading it with getDoubleExtra would not find it and would return the
        // default.
        intent.putExtra("orderId", orderId);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("productName", productName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Photo is Parcelable, so putExtra writes it with writeToParcel and the started screen
     * rebuilds a separate object through Photo.CREATOR. Changes made there do not reach the
     * caller's photo.
     */
    private static void startWithPhoto(Class<? extends Activity> activityClass, Photo photo, Activity activity) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("photo", photo);
        activity.startActivity(intent);
    }
}
