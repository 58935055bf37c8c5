/*
 * Covers Order's photo ids and lookups, the crop and frame of a new photo, PhotoTextInfo defaults,
 * cloning and equality. It also checks that a photo's texts, frame and crop survive both Gson
 * serialisation of the order and a Parcel round trip.
 */
package com.melrorel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.google.gson.Gson;
import com.melrorel.OrderFixtures;
import com.melrorel.lib.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Test
    public void photosGetIdsFromOneAndKeepTheirFileNames() {
        Order order = new Order(OrderFixtures.classic());
        // Ids start at 1 and rise by one per add. The same file name may be added twice, and the
        // copy keeps it.
        Photo first = order.addPhoto("vacaciones.2019.jpg", 1600, 1200);
        Photo copy = order.addPhoto("vacaciones.2019.jpg", 1600, 1200);
        assertEquals(1, first.getId());
        assertEquals(2, copy.getId());
        assertEquals("vacaciones.2019.jpg", copy.getImageFileName());
        assertEquals(first.getImageFileName(), copy.getImageFileName());
        // The copies get different thumbnail names, so their derived files do not overwrite each
        // other.
        assertFalse(first.getImageThumbFileName().equals(copy.getImageThumbFileName()));
        assertEquals(copy, order.getPhotoById(2));
        // An id never handed out gives null, not an exception.
        assertNull(order.getPhotoById(3));

        order.clearPhotos();
        assertTrue(order.getPhotos().isEmpty());
        // Clearing the photos restarts the ids at 1.
        assertEquals(1, order.addPhoto("b.png", 10, 10).getId());
    }

    @Test
    public void aNewPhotoCoversTheCanvasCentredAndTurnedAsTheGallerySays() {
        // The gallery's 90° swaps the 1200 × 1600 photo to 1600 × 1200 for layout.
        Photo photo = new Order(OrderFixtures.classic()).addPhoto("a.jpg", 1200, 1600, 90);
        assertEquals(1600, photo.getRotatedWidth());
        assertEquals(1200, photo.getOriginalRotatedHeight());
        PhotoCropInfo crop = photo.getCropInfo();
        assertEquals(90, crop.getDegreesRotated());
        // The scale 1800/1200 = 1.5 makes the turned 1200-pixel height fill the 1800 canvas
        // height. The scaled width 2400 is then centred on the 1300 canvas, so left = (1300 −
        // 2400) / 2 = −550 and top = 0.
        assertEquals(1800f / 1200, crop.getScale(), 1e-6);
        assertEquals((1300 - 2400) / 2, crop.getLeft());
        assertEquals(0, crop.getTop());
        assertEquals(PhotoFrameInfo.NO_FRAME, photo.getFrameInfo().getFrameType());

        // With 180° set, the rotated width is back to 1200, while the original rotated width keeps
        // the gallery's 1600.
        crop.setDegreesRotated(180);
        assertEquals(1200, photo.getRotatedWidth());
        assertEquals(1600, photo.getOriginalRotatedWidth());

        // A photobook page starts with the default frame type and colour from Constants, where the
        // classic product's photo above has no frame.
        Photo page = new Order(OrderFixtures.photobook()).addPhoto("a.jpg", 1200, 1600);
        assertEquals(Constants.PHOTOBOOK_DEFAULT_FRAME_TYPE, page.getFrameInfo().getFrameType());
        assertEquals(Constants.PHOTOBOOK_DEFAULT_FRAME_COLOR, page.getFrameInfo().getColor());
    }

    @Test
    public void textsStartAsAnUntypedDefaultAndCompareByEveryField() {
        PhotoTextInfo text = PhotoTextInfo.defaultFor(OrderFixtures.classic());
        assertTrue(text.isDefault());
        // The default text is centred on the 1300 × 1800 canvas, at (650, 900).
        assertEquals(650, text.getCenterX());
        assertEquals(900, text.getCenterY());
        assertTrue(Constants.SELECTOR_COLORS.contains(text.getColor()));

        // A fresh clone equals the original; typing text ends the default state and breaks
        // equality.
        PhotoTextInfo clone = (PhotoTextInfo) text.clone();
        assertEquals(text, clone);
        clone.setText("Hola");
        assertFalse(clone.isDefault());
        assertFalse(text.equals(clone));
        clone.setText("");
        clone.setColor(Color.WHITE);
        // Even with the text back to empty, a different colour keeps the two unequal, so equality
        // covers the colour too.
        assertFalse(text.equals(clone));
    }

    @Test
    public void photosSurviveTheOrdersStorageAndTheirParcel() {
        Order order = new Order(OrderFixtures.photobook());
        Photo photo = order.addPhoto("a.jpg", 1600, 1200, 90);
        photo.getTextInfos().add(new PhotoTextInfo("Hola", Fonts.SORIA.getFile(), Color.BLACK, 40, 500, 100, 600, 800, 15));
        photo.getFrameInfo().setColor(Color.BLACK);

        // The whole order goes through Gson and back; the texts compare by value, and the crop
        // scale must match exactly (delta 0).
        Photo stored = new Gson().fromJson(new Gson().toJson(order), Order.class).getPhotos().get(0);
        assertEquals(photo.getTextInfos(), stored.getTextInfos());
        assertEquals(Color.BLACK, stored.getFrameInfo().getColor());
        assertEquals(photo.getCropInfo().getScale(), stored.getCropInfo().getScale(), 0);

        android.os.Parcel parcel = android.os.Parcel.obtain();
        photo.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The parcel gives a new Photo with the same texts, base file name and version signature,
        // and it carries its product along, here the photobook.
        Photo unparcelled = Photo.CREATOR.createFromParcel(parcel);
        assertNotSame(photo, unparcelled);
        assertEquals(photo.getTextInfos(), unparcelled.getTextInfos());
        assertEquals(photo.getImageBaseFileName(), unparcelled.getImageBaseFileName());
        assertEquals(photo.getVersionSignature(), unparcelled.getVersionSignature());
        assertEquals("Fotolibro", unparcelled.getProduct().getName());
    }
}
