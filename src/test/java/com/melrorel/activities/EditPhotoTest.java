/*
 * Drives the photo editors over a classic order of five photos: a 1600 × 1200 one and four copies
 * of a 300 × 400 one. It covers the edit menu's strip and buttons, crop with zoom, pinch and
 * rotation, frame type and colour, and text placement and styling. Each editor gets a Photo from
 * its intent, and for a photo with copies a dialog asks whether a change is for one copy or all.
 * Gestures are built from raw MotionEvents through the driver's touch helper.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lyft.android.scissors.CropView;
import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.lib.Constants;
import com.melrorel.melrorel.R;
import com.melrorel.model.Fonts;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;
import com.melrorel.model.PhotoTextInfo;
import com.melrorel.views.PhotoFrameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Editing one photo: the edit menu, crop, frame and texts. Each saves into the current order and
 * makes the photo's images again.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest extends AppDriver {

    /**
     * Editors take the photo as the photo extra, while the menu takes a photoId.
     */
    private Activity open(Class<? extends Activity> editor, Photo photo) {
        return device.Device.start(new Intent(application, editor).putExtra("photo", photo));
    }

    /** Two fingers moving apart over the view's middle. */
    private static void pinchOut(View view) {
        // Pointer 0 goes down 5 px left of centre and pointer 1 goes down 5 px right. Twenty moves
        // spread them to 400 px each side, 800 px apart, before both lift.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, new float[] {cx - 5, cy});
        // The pointer index sits in the action's index bits, so this is the second finger going
        // down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {cx - 5, cy}, new float[] {cx + 5, cy});
        for (int d = 20; d <= 400; d += 20) {
            touch(view, MotionEvent.ACTION_MOVE, new float[] {cx - d, cy}, new float[] {cx + d, cy});
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {cx - 400, cy}, new float[] {cx + 400, cy});
        touch(view, MotionEvent.ACTION_UP, new float[] {cx - 400, cy});
    }

    /** A tap on the colour's cell of the colour selector. */
    private static void selectColour(ViewGroup selector, int colour) {
        // The selector's second child holds one cell per colour in Constants.SELECTOR_COLORS
        // order, so the colour's index there picks its cell.
        ViewGroup colours = (ViewGroup) selector.getChildAt(1);
        View cell = colours.getChildAt(Constants.SELECTOR_COLORS.indexOf(colour));
        // Before layout, the cell has no size to find a centre from.
        waitFor("the colours laid out", () -> cell.getWidth() > 0);
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        // The touch lands on the cell's centre, in screen coordinates from getLocationOnScreen.
        touch(colours, MotionEvent.ACTION_DOWN, new float[] {at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f});
    }

    @Test
    public void editMenuShowsTheOrdersPhotosAndOpensTheEditors() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        // The menu opens on the second photo, the first copy of the small one.
        Activity menu = device.Device.start(new Intent(application, EditPhotoActivity.class).putExtra("photoId", order.getPhotos().get(1).getId()));
        RecyclerView strip = menu.findViewById(R.id.photo_list);
        // Five items: the large photo plus four copies of the small one, matching the classic's
        // photo count.
        assertEquals(5, strip.getAdapter().getItemCount());

        click(menu, R.id.crop_button);
        Intent crop = nextIntent(menu);
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(order.getPhotos().get(1).getId(), ((Photo) crop.getParcelableExtra("photo")).getId());

        // Tapping the first strip item selects the large photo, so the next editor gets its id.
        click(strip.getChildAt(0));
        click(menu, R.id.edit_frame_button);
        assertEquals(order.getPhotos().get(0).getId(), ((Photo) nextIntent(menu).getParcelableExtra("photo")).getId());
        click(menu, R.id.edit_text_button);
        assertEquals(EditPhotoTextActivity.class.getName(), nextIntent(menu).getComponent().getClassName());
        click(menu, R.id.continue_button);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void cropZoomsRotatesWarnsOfLowQualityAndAsksAboutCopies() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        Photo large = order.getPhotos().get(0);
        // The scale the crop starts at, so the zoom check below is relative to it.
        float coverScale = large.getCropInfo().getScale();
        String signature = large.getVersionSignature();
        Activity crop = open(CropPhotoActivity.class, large);
        assertFalse(shown(crop, R.id.low_quality_warning));
        // At 2.5 times, a 1600 x 1200 photo shows 640 x 480 of its pixels, fewer than 650 x 900.
        ((CropView) crop.findViewById(R.id.crop_image)).scaleImage(2.5f);
        assertTrue(shown(crop, R.id.low_quality_warning));

        pinchOut(crop.findViewById(R.id.crop_image));
        assertTrue(shown(crop, R.id.low_quality_warning));
        click(crop, R.id.rotate_button);
        click(crop, R.id.continue_button);
        assertTrue(crop.isFinishing());
        // Rotation and zoom are saved into the photo: one rotate press is 90 degrees, and the
        // pinch left the scale above 1.5 times the starting one.
        assertEquals(90, large.getCropInfo().getDegreesRotated());
        assertTrue(large.getCropInfo().getScale() > coverScale * 1.5f);
        // Saving changes the version signature, and the current order holds the same new
        // signature.
        assertNotEquals(signature, large.getVersionSignature());
        assertEquals(large.getVersionSignature(), application.getCurrentOrder().getPhotos().get(0).getVersionSignature());

        Photo small = order.getPhotos().get(1);
        crop = open(CropPhotoActivity.class, small);
        // At 300 × 400, the small photo has fewer pixels than 650 × 900 even at its starting
        // scale, so the warning shows at once.
        assertTrue(shown(crop, R.id.low_quality_warning));
        click(crop, R.id.rotate_button);
        click(crop, R.id.continue_button);
        // The small photo has copies, so continue asks first. The first choice applies the crop to
        // this copy only, leaving another copy at 0 degrees.
        assertEquals("Solo esta foto", dialogText(R.id.action1_button));
        clickDialog(R.id.action1_button);
        assertEquals(90, small.getCropInfo().getDegreesRotated());
        assertEquals(0, order.getPhotos().get(2).getCropInfo().getDegreesRotated());
    }

    @Test
    public void frameTypeAndColourAreAppliedToAllCopies() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        Photo small = order.getPhotos().get(1);
        // The thumbnail's size before the edit, used below to show that saving rewrote the file.
        File thumb = new File(application.getFilesDir(), "orderPhotos/" + small.getImageThumbFileName());
        long thumbSize = thumb.length();
        Activity frame = open(EditPhotoFrameActivity.class, small);

        RecyclerView frames = frame.findViewById(R.id.frame_list);
        // The fourth frame in the list is frame type 3.
        click(frames.getChildAt(3));
        selectColour((ViewGroup) frame.findViewById(R.id.color_selector), Color.parseColor("#fa4665"));
        click(frame, R.id.continue_button);
        // The second choice of the copies dialog applies the frame to every copy of the small
        // photo.
        clickDialog(R.id.action2_button);

        assertTrue(frame.isFinishing());
        // Indexes 1 to 4 are the small photo's copies, while index 0, the large photo, keeps no
        // frame.
        for (Photo photo : order.getPhotos().subList(1, 5)) {
            assertEquals(3, photo.getFrameInfo().getFrameType());
            assertEquals(Color.parseColor("#fa4665"), photo.getFrameInfo().getColor());
        }
        assertEquals(com.melrorel.model.PhotoFrameInfo.NO_FRAME, order.getPhotos().get(0).getFrameInfo().getFrameType());
        assertNotEquals(thumbSize, thumb.length());
    }

    @Test
    public void aCancelledAndDiscardedEditLeavesTheOrdersPhotoAsItWas() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        Photo large = order.getPhotos().get(0);
        Activity frame = open(EditPhotoFrameActivity.class, large);
        click(((RecyclerView) frame.findViewById(R.id.frame_list)).getChildAt(3));
        click(frame, R.id.cancel_button);
        // Cancel after a change asks first, and the dialog's own cancel button is the discard
        // choice.
        assertEquals("Descartar cambios", dialogText(R.id.cancel_button));
        clickDialog(R.id.cancel_button);

        assertTrue(frame.isFinishing());
        assertEquals(com.melrorel.model.PhotoFrameInfo.NO_FRAME, large.getFrameInfo().getFrameType());
    }

    @Test
    public void theFrameIsDrawnAtTheViewsNewSize() {
        // A 1300 × 1800 photo, drawn into 130 × 180 and then 260 × 360, both the same 13:18 shape.
        Photo photo = new Order(OrderFixtures.classic()).addPhoto("a.jpg", 1300, 1800);
        photo.getFrameInfo().setFrameType(3);
        photo.getFrameInfo().setColor(Color.RED);
        PhotoFrameView view = new PhotoFrameView(application);
        view.setPhoto(photo);
        for (int width : new int[] {130, 260}) {
            Bitmap drawn = Bitmap.createBitmap(width, width * 18 / 13, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            // The pixel 2 px in from the bottom-right corner must be the frame colour at both
            // sizes, so the frame follows the size the view is drawn at.
            assertEquals(Color.RED, drawn.getPixel(width - 2, drawn.getHeight() - 2));
        }
    }

    @Test
    public void aTextFollowsAFingerThatMovesInSmallSteps() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        Activity editor = open(EditPhotoTextActivity.class, order.getPhotos().get(0));
        View box = ((ViewGroup) editor.findViewById(R.id.text_canvas)).getChildAt(0);
        View text = ((ViewGroup) box).getChildAt(0);
        // A hundred moves of 0.2 px each add up to 20 px, and the box must follow to within 1.5
        // px, so small steps may not be lost.
        float startX = box.getX();
        touch(text, MotionEvent.ACTION_DOWN, new float[] {10, 10});
        for (int step = 1; step <= 100; step++) {
            touch(text, MotionEvent.ACTION_MOVE, new float[] {10 + step * 0.2f, 10});
        }
        touch(text, MotionEvent.ACTION_UP, new float[] {30, 10});
        assertEquals(startX + 20, box.getX(), 1.5);
    }

    @Test
    public void textIsTypedStyledAndSaved() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        Photo large = order.getPhotos().get(0);
        Activity editor = open(EditPhotoTextActivity.class, large);
        ViewGroup canvas = editor.findViewById(R.id.text_canvas);
        // The editor starts with one text box.
        assertEquals(1, canvas.getChildCount());
        View text = ((ViewGroup) canvas.getChildAt(0)).getChildAt(0);

        // A tap on the text, down and up in place, opens the dialog where it is typed.
        touch(text, MotionEvent.ACTION_DOWN, new float[] {10, 10});
        touch(text, MotionEvent.ACTION_UP, new float[] {10, 10});
        type(dialog().getWindow().getDecorView().findViewById(R.id.text), "Feliz cumpleaños");
        clickDialog(R.id.done_button);

        View box = canvas.getChildAt(0);
        // The box's third child is the rotate handle.
        View rotate = ((ViewGroup) box).getChildAt(2);
        int[] parent = new int[2];
        canvas.getLocationOnScreen(parent);
        // The box's centre on screen is the canvas's screen position plus the box's position and
        // pivot.
        float centerX = parent[0] + box.getX() + box.getPivotX();
        float centerY = parent[1] + box.getY() + box.getPivotY();
        // The handle is dragged from 100 px right of the centre to 100 px below it, a quarter turn
        // clockwise on screen, which is saved as 90 degrees.
        touch(rotate, MotionEvent.ACTION_DOWN, new float[] {centerX + 100, centerY});
        touch(rotate, MotionEvent.ACTION_MOVE, new float[] {centerX, centerY + 100});
        touch(rotate, MotionEvent.ACTION_UP, new float[] {centerX, centerY + 100});

        click(editor, R.id.color_button);
        selectColour((ViewGroup) editor.findViewById(R.id.color_selector), Color.parseColor("#0071bc"));
        click(editor, R.id.font_button);
        // The third font in the list is expected to be Curlz.
        click(((RecyclerView) editor.findViewById(R.id.font_selector)).getChildAt(2));
        click(editor, R.id.size_button);
        // One press of the size increment button, after which the saved size need only exceed the
        // product's default.
        click(editor, R.id.size_increment_button);
        click(editor, R.id.continue_button);

        assertTrue(editor.isFinishing());
        PhotoTextInfo saved = large.getTextInfos().get(0);
        assertEquals("Feliz cumpleaños", saved.getText());
        assertEquals(Fonts.CURLZ.getFile(), saved.getFont());
        assertEquals(90, saved.getDegreesRotated());
        assertEquals(Color.parseColor("#0071bc"), saved.getColor());
        assertTrue(saved.getTextSize() > PhotoTextInfo.defaultFor(large.getProduct()).getTextSize());
    }
}
