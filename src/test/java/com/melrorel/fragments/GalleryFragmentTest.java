/*
 * Drives the selector's device gallery tab from the home screen. Three seeded photos sit in two
 * albums, and the test goes through the two tooltips, tap selection, the copy-count dialog, album
 * switching and the continue prompt. The title counts show the first product asks for five photos:
 * one pick leaves "4 fotos más". Selection state is shared across albums, so copies taken in the
 * camera album limit how many the holiday album's photo can add.
 */
package com.melrorel.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.activities.PhotoSelectorActivity;
import com.melrorel.melrorel.R;

import device.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest extends AppDriver {

    @Before
    public void devicePhotos() throws IOException {
        MediaStoreProvider.install();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OrderFixtures.galleryPhoto("DCIM/Camera", "a.jpg", 1600, 1200, Color.RED, 0);
        OrderFixtures.galleryPhoto("DCIM/Camera", "b.jpg", 400, 300, Color.GREEN, 0);
        OrderFixtures.galleryPhoto("Pictures/Vacaciones", "c.jpg", 1200, 1600, Color.BLUE, 0);
    }

    @Test
    public void galleryPhotosAreSelectedWithCopiesUpToTheProductsPhotoCount() throws IOException {
        Activity home = launchHome();
        shadowOf((android.widget.ListView) home.findViewById(R.id.products_list_view)).performItemClick(0);
        final PhotoSelectorActivity selector = next(home);
        final GridView photos = selector.findViewById(R.id.photo_list);
        // The camera album opens first and shows its two photos; the wait polls until the grid is
        // shown and its adapter is filled.
        waitFor("the camera album's photos", () -> photos.isShown() && photos.getAdapter() != null && photos.getAdapter().getCount() == 2);

        assertTrue(shown(selector, R.id.long_press_tooltip));
        click(selector, R.id.long_press_tooltip_button);
        waitFor("the long press tooltip to fade", () -> !shown(selector, R.id.long_press_tooltip));
        // Dismissing the tooltip stores "long_press_tooltip_seen" as true in the app's shared
        // preferences.
        assertTrue(application.getSharedPreferences().getBoolean("long_press_tooltip_seen", false));

        shadowOf(photos).performItemClick(0);
        assertEquals("Selecciona 4 fotos más", text(selector, R.id.selected_photos_title_text));
        assertTrue(shown(selector, R.id.first_selection_tooltip));
        click(selector, R.id.first_selection_tooltip_button);
        waitFor("the selection tooltip to fade", () -> !shown(selector, R.id.first_selection_tooltip));
        // Child 1 is the 400 × 300 photo, which gets the low quality icon once its cell is bound.
        waitFor("the small photo's low quality mark", () -> photos.getChildAt(1).findViewById(R.id.low_quality_icon).isShown());

        // A long click opens the copy dialog for that photo; two adds bring its count to 2. With
        // photo 0 already picked, that makes 3 of 5, hence "2 fotos más".
        photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(1), 1, 1);
        clickDialog(R.id.add_button);
        clickDialog(R.id.add_button);
        assertEquals("2", dialogText(R.id.photo_count));
        clickDialog(R.id.close_button);
        RecyclerView strip = selector.findViewById(R.id.selected_photos_content);
        // The strip holds two entries, one per photo, not one per copy.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("Selecciona 2 fotos más", text(selector, R.id.selected_photos_title_text));

        // Tapping an already chosen photo removes it, so the strip drops from 2 entries to 1.
        shadowOf(photos).performItemClick(0);
        assertEquals(1, strip.getAdapter().getItemCount());

        click(selector, R.id.back_to_albums);
        final GridView albums = selector.findViewById(R.id.album_list);
        waitFor("both albums", () -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        shadowOf(albums).performItemClick(1);
        assertEquals("Vacaciones", text(selector, R.id.album_name));
        waitFor("the album's photo", () -> photos.getAdapter().getCount() == 1);
        photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(0), 0, 0);
        // Four adds stop at 3: the two copies of the small photo already take 2 of the 5 places,
        // so only 3 remain.
        for (int i = 0; i < 4; i++) {
            clickDialog(R.id.add_button);
        }
        assertEquals("3", dialogText(R.id.photo_count));
        clickDialog(R.id.close_button);
        // Once all five places are taken, the title offers to continue.
        assertTrue(shown(selector, R.id.selected_photos_title_continue));
        // The screenshot is written to target/selector.png for inspection after the run.
        device.Device.screenshot(selector, new java.io.File("target/selector.png"));
    }
}
