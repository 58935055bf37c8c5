/*
 * Tests photo selection from a fake media store. Before each test, two gallery photos, one
 * landscape and one portrait, are added and the read storage permission is granted. preparedOrder
 * walks from home through the product choice: it picks the first photo with a click and the second
 * with a long click, adds copies in the dialog, closes it and continues. It returns the editor
 * that opens. The tests check which editor each product opens, that the order's photo files are
 * written under orderPhotos, and how copy counts are capped.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;

import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.lib.imageGallery.MediaStorePhoto;
import com.melrorel.melrorel.R;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;

import device.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest extends AppDriver {

    @Before
    public void devicePhotos() throws IOException {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // 1600x1200 is the landscape photo and 1200x1600 the portrait one. A width of 1200 later
        // tells copies of the portrait photo apart.
        OrderFixtures.galleryPhoto("DCIM/Camera", "a.jpg", 1600, 1200, Color.RED, 0);
        OrderFixtures.galleryPhoto("DCIM/Camera", "b.jpg", 1200, 1600, Color.BLUE, 0);
    }

    /**
     * From home, the product's order with its photos chosen from the gallery (the landscape photo
     * once, the portrait one for the rest), prepared, up to the product's editor.
     */
    public static Activity preparedOrder(Activity home, int product, int photoCount) {
        shadowOf((ListView) home.findViewById(R.id.products_list_view)).performItemClick(product);
        final PhotoSelectorActivity selector = next(home);
        final GridView photos = selector.findViewById(R.id.photo_list);
        // Waits until the grid holds both photos and the second reports a width above zero, so the
        // clicks below land on loaded items.
        waitFor("the camera photos", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2
                && ((com.melrorel.lib.imageGallery.Photo) photos.getAdapter().getItem(1)).getWidth() > 0);
        shadowOf(photos).performItemClick(0);
        // For photoCount 5, the loop below presses add four times. The test then expects five
        // photos in the order, four of them the 1200-wide portrait photo.
        photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(1), 1, 1);
        for (int i = 1; i < photoCount; i++) {
            clickDialog(R.id.add_button);
        }
        clickDialog(R.id.close_button);
        click(selector, R.id.selected_photos_title_continue);
        return next(selector);
    }

    @Test
    public void preparesTheSelectionAndOpensTheEditorOfTheProductType() {
        Activity home = launchHome();
        Activity editor = preparedOrder(home, 0, 5);
        assertTrue(editor instanceof PhotopackEditActivity);

        Order order = application.getCurrentOrder();
        assertEquals(5, order.getPhotos().size());
        // Counts the order photos that are 1200 wide, which is the portrait gallery photo.
        int copies = 0;
        for (Photo photo : order.getPhotos()) {
            copies += photo.getWidth() == 1200 ? 1 : 0;
        }
        assertEquals(4, copies);
        // Each order photo must have its full, base and thumb files in orderPhotos under the app's
        // files dir.
        File dir = new File(application.getFilesDir(), "orderPhotos");
        for (Photo photo : order.getPhotos()) {
            assertTrue(new File(dir, photo.getImageFileName()).isFile());
            assertTrue(new File(dir, photo.getImageBaseFileName()).isFile());
            assertTrue(new File(dir, photo.getImageThumbFileName()).isFile());
        }

        // The current order is cleared first so that tapping product 2 isn't met by the pending
        // order dialog seen in HomeActivityTest.
        application.setCurrentOrder(null);
        home = launchHome();
        assertTrue(preparedOrder(home, 2, 10) instanceof PhotobookEditActivity);
        assertEquals(10, application.getCurrentOrder().getPhotos().size());
    }

    @Test
    public void copiesAreCappedAtTheProductsPhotoCount() {
        application.setCurrentOrder(new Order(OrderFixtures.classic()));
        PhotoSelectorActivity selector = (PhotoSelectorActivity) device.Device.start(new Intent(application, PhotoSelectorActivity.class));
        MediaStorePhoto first = new MediaStorePhoto("1", "a", null, 100, 100, 0);
        MediaStorePhoto second = new MediaStorePhoto("2", "b", null, 100, 100, 0);

        // Worked case from the asserts. first has 3 copies, so asking 5 for second yields 2, and
        // asking 4 for first then yields 3; the sum stays at 5 in each case. Once second drops to
        // 0 and is unselected, first can reach 4.
        selector.updatePhotoCopies(first, 3);
        selector.updatePhotoCopies(second, 5);
        assertEquals(2, second.getSelectedCopies());
        selector.updatePhotoCopies(first, 4);
        assertEquals(3, first.getSelectedCopies());
        assertTrue(shown(selector, R.id.selected_photos_title_continue));

        selector.updatePhotoCopies(second, 0);
        assertFalse(selector.photoIsSelected("2"));
        selector.updatePhotoCopies(first, 4);
        assertEquals(4, first.getSelectedCopies());
    }
}
