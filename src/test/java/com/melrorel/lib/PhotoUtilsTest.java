/*
 * Checks the photo maths and drawing helpers. It covers sample and scale factors, the matrix that
 * places a sampled photo from its crop info, and the preparation service on a photo of exact print
 * size and on a missing file. It also covers frame and text drawing, and the final, base and
 * thumbnail images. Tests that write order files call Device.prepare first, and those reading the
 * gallery also install MediaStoreProvider.
 */
package com.melrorel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;

import com.melrorel.OrderFixtures;
import com.melrorel.lib.imageGallery.MediaStorePhoto;
import com.melrorel.model.Fonts;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;
import com.melrorel.model.PhotoTextInfo;
import com.melrorel.model.Product;

import device.Device;
import device.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PhotoUtilsTest {
    private final Context _context = RuntimeEnvironment.getApplication();

    @Test
    public void scalesAndSamplesByTheRightFactors() {
        // The expected values fit the largest power of two that keeps both sampled sides at least
        // the target. For example, 4000 / 2 = 2000 ≥ 1080 but 4000 / 4 = 1000 < 1080, giving 2,
        // and 1600 / 4 = 400 meets 400 exactly, giving 4. A target larger than the source gives 1.
        assertEquals(2, PhotoUtils.getSampleSize(4000, 3000, 1080, 810));
        assertEquals(4, PhotoUtils.getSampleSize(1600, 1200, 400, 300));
        assertEquals(1, PhotoUtils.getSampleSize(100, 100, 200, 200));
        // Fit takes the smaller ratio, min(1080/1200 = 0.9, 1920/1800 ≈ 1.067) = 0.9. Crop takes
        // the larger one, 1920/1800, so the photo covers the whole target.
        assertEquals(0.9f, PhotoUtils.getScaledToFitMultiplier(1200, 1800, 1080, 1920), 1e-6);
        assertEquals(1920f / 1800, PhotoUtils.getScaledToCropMultiplier(1200, 1800, 1080, 1920), 1e-6);
    }

    @Test
    public void transformationRotatesScalesAndMovesTheSampledPhoto() {
        Photo photo = new Order(OrderFixtures.classic()).addPhoto("a.jpg", 1600, 1200);
        photo.getCropInfo().setDegreesRotated(90);
        photo.getCropInfo().setScale(0.5f);
        photo.getCropInfo().setLeft(-10);
        photo.getCropInfo().setTop(5);

        RectF sampled = new RectF(0, 0, 800, 600);
        // Sample size 2 undoes the 800 × 600 sampling back to 1600 × 1200. The 90° turn gives 1200
        // × 1600, and scale 0.5 gives 600 × 800, which is moved by left −10 and top 5 to give
        // (−10, 5, 590, 805).
        PhotoUtils.getPhotoTransformationMatrix(photo, 2).mapRect(sampled);
        assertEquals(new RectF(-10, 5, 590, 805), sampled);

        Matrix rotation = new Matrix();
        // Turning a 400 × 300 box by 90° lands it at (0, 0, 300, 400), so the rotation also moves
        // the result back to the origin.
        PhotoUtils.rotateMatrix(rotation, 90, 400, 300);
        RectF rotated = new RectF(0, 0, 400, 300);
        rotation.mapRect(rotated);
        assertEquals(new RectF(0, 0, 300, 400), rotated);
    }

    @Test
    public void aPhotoOfExactlyThePrintSizeCoversTheWholeBaseImage() throws Exception {
        Device.prepare();
        MediaStoreProvider.install();
        Order order = new Order(OrderFixtures.classic());
        Runnable nothing = () -> { };
        // The 1300 × 1800 photo matches the classic product's final size, which the last test
        // shows. The two no-op callbacks are the completion and error callbacks.
        new PrepareSelectedPhotosService(_context).prepare(Collections.singletonList(
                OrderFixtures.galleryPhoto("DCIM/Camera", "exact.jpg", 1300, 1800, Color.RED, 5)), order, nothing, nothing);

        Bitmap base = BitmapFactory.decodeFile(_context.getFilesDir() + "/orderPhotos/" + order.getPhotos().get(0).getImageBaseFileName());
        for (int[] point : new int[][] {{2, 2}, {base.getWidth() / 2, base.getHeight() / 2}, {base.getWidth() - 3, base.getHeight() - 3}}) {
            // Red within a tolerance of 8 at both corners and the centre shows the photo fills the
            // base image with no uncovered border.
            assertEquals(255, Color.red(base.getPixel(point[0], point[1])), 8);
        }
    }

    @Test
    public void aPhotoThatCantBeReadEndsThePreparationWithItsError() throws Exception {
        Device.prepare();
        MediaStoreProvider.install();
        MediaStorePhoto gone = OrderFixtures.galleryPhoto("DCIM/Camera", "gone.jpg", 100, 100, Color.RED, 5);
        // The file is deleted after it is registered, so the media store lists a photo that can no
        // longer be read.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gone.jpg").delete();
        AtomicInteger errors = new AtomicInteger();
        // Preparation runs on its own thread, so a prepare that never returns fails the test after
        // the 20-second join instead of hanging it.
        Thread preparing = new Thread(() -> {
            try {
                new PrepareSelectedPhotosService(_context).prepare(Collections.singletonList(gone), new Order(OrderFixtures.classic()),
                        () -> { }, errors::incrementAndGet);
            } catch (IOException e) {
                // Runnable cannot throw the checked IOException, so it is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        });
        preparing.start();
        preparing.join(20000);
        assertFalse("prepare still waits", preparing.isAlive());
        // The error callback must run exactly once for the one unreadable photo.
        assertEquals(1, errors.get());
    }

    @Test
    public void framesAreRecolouredAndLaidOverThePhoto() {
        Product product = OrderFixtures.classic();
        // For a 130 × 180 frame with border 10, pixel (2, 2) sits in the border and must take the
        // requested colour, while the centre stays transparent. The white call shows the colour is
        // applied, not fixed by the product.
        Bitmap frame = PhotoUtils.createFrameBitmap(130, 180, product, 10, Color.RED, _context);
        assertEquals(130, frame.getWidth());
        assertEquals(Color.RED, frame.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, frame.getPixel(65, 90));
        assertEquals(Color.WHITE, PhotoUtils.createFrameBitmap(130, 180, product, 10, Color.WHITE, _context).getPixel(2, 2));

        Bitmap photo = Bitmap.createBitmap(130, 180, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Laying the red frame over a blue photo keeps blue at the centre and red in the border.
        Bitmap framed = PhotoUtils.applyFrame(photo, product, 10, Color.RED, _context);
        assertEquals(Color.RED, framed.getPixel(2, 2));
        assertEquals(Color.BLUE, framed.getPixel(65, 90));
    }

    @Test
    public void textsAreDrawnInTheirBoxesOnly() {
        Product product = OrderFixtures.classic();
        PhotoTextInfo text = new PhotoTextInfo("MMMM", Fonts.OPTIMA.getFile(), Color.BLACK, 300, 1000, 400, 650, 900, 0);
        Bitmap photo = Bitmap.createBitmap(130, 180, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Bitmap written = PhotoUtils.applyTexts(photo, product, Collections.singletonList(text), _context);
        int inked = 0;
        for (int x = 0; x < 130; x++) {
            for (int y = 0; y < 180; y++) {
                // The allowed box is 100 × 40, centred on (65, 90), the middle of the 130 × 180
                // bitmap. Any non-white pixel outside it fails the test.
                boolean inBox = x >= 15 && x < 115 && y >= 70 && y < 110;
                if (written.getPixel(x, y) != Color.WHITE) {
                    inked++;
                    assertEquals("ink at " + x + "," + y, true, inBox);
                }
            }
        }
        // At least one inked pixel is required, so drawing nothing cannot pass.
        assertNotEquals(0, inked);
    }

    @Test
    public void photoImagesAreMadeAtTheirSizesWithThePhotoCoveringTheCanvas() throws Exception {
        Device.prepare();
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        Photo large = order.getPhotos().get(0);
        // The call writes the final, base and thumbnail images under orderPhotos.
        PhotoUtils.createPhotoImage(large, _context);
        String dir = _context.getFilesDir() + "/orderPhotos/";

        Bitmap finalImage = BitmapFactory.decodeFile(dir + large.getImageFinalFileName());
        assertEquals(1300, finalImage.getWidth());
        assertEquals(1800, finalImage.getHeight());
        Bitmap base = BitmapFactory.decodeFile(dir + large.getImageBaseFileName());
        float screen = PhotoUtils.getCanvasToScreenMultiplier(1300, 1800, _context);
        // The base is the canvas size times the screen multiplier, truncated to an int. The
        // thumbnail's height is half the truncated base height.
        assertEquals((int) (1300 * screen), base.getWidth());
        assertEquals((int) (1800 * screen) / 2, BitmapFactory.decodeFile(dir + large.getImageThumbFileName()).getHeight());
        // Red and not blue at both corners and the centre of the final image, with the far corner
        // 6 pixels in from each edge, shows the photo covers the whole canvas.
        for (int[] point : new int[][] {{5, 5}, {650, 900}, {1294, 1794}}) {
            int pixel = finalImage.getPixel(point[0], point[1]);
            assertEquals(255, Color.red(pixel), 8);
            assertEquals(0, Color.blue(pixel), 8);
        }
    }
}
