/*
 * Exercises the selector's Instagram and Facebook tabs. Each test starts the selector on one tab
 * with a fresh order and finds that tab's fragment view. For sign-in, the selector's result is
 * delivered by hand. The Instagram path is followed through the photo grid to the edit screen and
 * the prepared photo sizes. A failed Instagram request with a saved session must bring back the
 * sign-in. A Facebook login answer must set the SDK's current token and show an empty album list.
 */
package com.melrorel.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.login.FacebookLoginAnswer;
import com.instagram.instagramapi.engine.InstagramEngine;
import com.instagram.instagramapi.objects.IGSession;
import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.activities.PhotoSelectorActivity;
import com.melrorel.activities.PhotopackEditActivity;
import com.melrorel.lib.imageGallery.InstagramPhoto;
import com.melrorel.melrorel.R;
import com.melrorel.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Photos from Instagram (through its stand-in) and from Facebook (through its SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFragmentsTest extends AppDriver {

    /**
     * The current order is set before the selector starts, so its fragments find an order for the
     * classic product. Tab 1 holds the Instagram fragment and tab 2 the Facebook one.
     */
    private PhotoSelectorActivity selectorOnTab(int tab) {
        application.setCurrentOrder(new Order(OrderFixtures.classic()));
        PhotoSelectorActivity selector = (PhotoSelectorActivity) device.Device.start(new Intent(application, PhotoSelectorActivity.class));
        ((ViewPager) selector.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        // The pager switch has no smooth scroll, and idling the main looper lets the tab's
        // fragment create its view before the caller looks it up.
        device.Device.idle();
        return selector;
    }

    /** The view of the tab's fragment. */
    private static View page(PhotoSelectorActivity selector, Class<?> fragment) {
        // The view is found by fragment class rather than by pager position. Without a match the
        // test fails with the missing fragment's name.
        for (android.support.v4.app.Fragment f : selector.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(fragment.getSimpleName() + " not shown");
    }

    @Test
    public void instagramSignsInListsTheUsersPhotosAndPreparesTheChosenOnes() {
        final PhotoSelectorActivity selector = selectorOnTab(1);
        final View instagram = page(selector, InstagramFragment.class);
        click(instagram.findViewById(R.id.instagram_connect_button));
        // The connect button starts an activity for a result. The test runs that activity itself
        // and hands its result code and intent back to the selector, because the Robolectric
        // shadow does not pass results between activities on its own.
        Intent signIn = startedForResult(selector);
        Activity auth = device.Device.start(signIn);
        shadowOf(selector).receiveResult(signIn, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

        final GridView photos = instagram.findViewById(R.id.photo_list);
        // After sign-in the grid must show five photos and the login container must be hidden.
        waitFor("the Instagram photos", () -> photos.isShown() && photos.getAdapter().getCount() == 5);
        assertFalse(instagram.findViewById(R.id.login_container).isShown());
        InstagramPhoto first = (InstagramPhoto) photos.getAdapter().getItem(0);
        // Thumbnails come from the s320x320 media path and full images from the s1080x1080 path.
        assertTrue(first.getThumbnailUrl().endsWith("/instagram/media/s320x320/ig1.png"));
        assertTrue(first.getFullImageUrl().endsWith("/instagram/media/s1080x1080/ig1.png"));

        for (int i = 0; i < 5; i++) {
            shadowOf(photos).performItemClick(i);
        }
        click(selector, R.id.selected_photos_title_continue);
        assertTrue(next(selector) instanceof PhotopackEditActivity);
        for (com.melrorel.model.Photo photo : application.getCurrentOrder().getPhotos()) {
            // Each prepared photo's longer side is 1080, which matches the full-size URL and not
            // the 320 thumbnail.
            assertEquals(1080, Math.max(photo.getWidth(), photo.getHeight()));
        }
    }

    @Test
    public void aFailedInstagramRequestOffersTheSignInAgain() {
        // A stored session makes the fragment request photos right away instead of offering
        // sign-in first.
        InstagramEngine.getInstance(application).setSession(new IGSession("token-1"));
        // With the server stopped that request fails, and the fragment must fall back to the login
        // container with the loading view hidden.
        server.stop();
        final View instagram = page(selectorOnTab(1), InstagramFragment.class);
        waitFor("the sign-in", () -> instagram.findViewById(R.id.login_container).isShown());
        assertFalse(instagram.findViewById(R.id.loading).isShown());
    }

    @Test
    public void facebookLogsInThroughTheSdkAndAsksForTheAlbums() {
        final PhotoSelectorActivity selector = selectorOnTab(2);
        final View facebook = page(selector, FacebookFragment.class);
        assertTrue(facebook.findViewById(R.id.login_container).isShown());
        click(facebook.findViewById(R.id.facebook_connect_button));
        Intent login = startedForResult(selector);
        // The login is a Facebook SDK activity started for a result, so the test answers it
        // directly.
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());

        // The answer carries user id "1234" and a token; once it is received, the SDK's current
        // access token belongs to that user and the login container hides.
        shadowOf(selector).receiveResult(login, Activity.RESULT_OK, FacebookLoginAnswer.loggedIn(login, "1234", "token-1234"));
        assertEquals("1234", AccessToken.getCurrentAccessToken().getUserId());
        assertFalse(facebook.findViewById(R.id.login_container).isShown());
        // Facebook's servers can't be reached here: the album request ends with no albums.
        waitFor("the album list", () -> facebook.findViewById(R.id.album_list).isShown());
        // The album request cannot succeed, so the list is shown with zero albums.
        assertEquals(0, ((GridView) facebook.findViewById(R.id.album_list)).getAdapter().getCount());
    }
}
