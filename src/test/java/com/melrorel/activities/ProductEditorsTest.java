/*
 * Covers the photo pack editor, the photo book editor's page turning, and the page sort screen.
 * Each is started directly, on an order built by OrderFixtures.preparedOrder. Taps on photos or
 * pages are checked through the photoId extra of the next started intent. The continue buttons
 * lead to CompleteOrderActivity, passing through the signup gate while signed out. The sort test
 * calls the drag adapter's callbacks by hand and then checks the order's new photo order.
 */
package com.melrorel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.melrorel.adapters.PhotobookSortPhotoAdapter;
import android.support.v7.widget.RecyclerView;

import com.melrorel.AppDriver;
import com.melrorel.OrderFixtures;
import com.melrorel.melrorel.R;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo pack and photo book editors, and the sorting of a photo book's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductEditorsTest extends AppDriver {

    /**
     * Starts the given activity with an intent that carries no extras.
     */
    private Activity start(Class<? extends Activity> activity) {
        return device.Device.start(new Intent(application, activity));
    }

    @Test
    public void photopackEditorOpensEachPhotoAndGoesOnToTheOrderForm() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.classic());
        Activity editor = start(PhotopackEditActivity.class);
        GridView photos = editor.findViewById(R.id.photo_list);
        assertEquals(5, photos.getAdapter().getCount());
        assertFalse(photos.getChildAt(0).findViewById(R.id.low_quality_icon).isShown());
        assertTrue(photos.getChildAt(1).findViewById(R.id.low_quality_icon).isShown());

        shadowOf(photos).performItemClick(1);
        assertEquals(order.getPhotos().get(1).getId(), nextIntent(editor).getIntExtra("photoId", -1));

        // While signed out, the confirm dialog's action1 leads to SignupRequiredActivity, which
        // carries the CompleteOrderActivity intent. After signedIn, the same steps start
        // CompleteOrderActivity directly.
        click(editor, R.id.continue_button);
        assertEquals(string(R.string.photopack_edit_confirm_message), dialogText(R.id.message));
        clickDialog(R.id.action1_button);
        Intent gate = nextIntent(editor);
        assertEquals(SignupRequiredActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(CompleteOrderActivity.class.getName(), ((Intent) gate.getParcelableExtra("activityIntent")).getComponent().getClassName());

        signedIn();
        click(editor, R.id.continue_button);
        clickDialog(R.id.action1_button);
        assertEquals(CompleteOrderActivity.class.getName(), nextIntent(editor).getComponent().getClassName());
    }

    @Test
    public void photobookEditorTurnsPagesAndOpensThePhotoOfTheTappedPage() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.photobook());
        Activity editor = start(PhotobookEditActivity.class);
        View curl = editor.findViewById(R.id.curl);
        SeekBar seekbar = editor.findViewById(R.id.page_seekbar);
        // In integer division 100 / 7 is 14, and after the swipe below, 200 / 7 is 28.
        assertEquals(100 / 7, seekbar.getProgress());

        // Down and up at the same point on the right quarter of the view is a tap, which is
        // expected to open photo 0.
        touch(curl, MotionEvent.ACTION_DOWN, new float[] {curl.getWidth() * 3 / 4f, curl.getHeight() / 2f});
        touch(curl, MotionEvent.ACTION_UP, new float[] {curl.getWidth() * 3 / 4f, curl.getHeight() / 2f});
        assertEquals(order.getPhotos().get(0).getId(), nextIntent(editor).getIntExtra("photoId", -1));

        // Down at 90% of the width and up at 10% is a right-to-left swipe. The progress then moves
        // from 14 to 28, and a tap on the left quarter opens photo 1.
        touch(curl, MotionEvent.ACTION_DOWN, new float[] {curl.getWidth() * 0.9f, curl.getHeight() / 2f});
        touch(curl, MotionEvent.ACTION_UP, new float[] {curl.getWidth() * 0.1f, curl.getHeight() / 2f});
        assertEquals(200 / 7, seekbar.getProgress());
        touch(curl, MotionEvent.ACTION_DOWN, new float[] {curl.getWidth() / 4f, curl.getHeight() / 2f});
        touch(curl, MotionEvent.ACTION_UP, new float[] {curl.getWidth() / 4f, curl.getHeight() / 2f});
        assertEquals(order.getPhotos().get(1).getId(), nextIntent(editor).getIntExtra("photoId", -1));

        // Setting progress 72 and then firing onStopTrackingTouch, as releasing the thumb would,
        // jumps to the page whose left tap opens photo 7.
        seekbar.setProgress(72);
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        touch(curl, MotionEvent.ACTION_DOWN, new float[] {curl.getWidth() / 4f, curl.getHeight() / 2f});
        touch(curl, MotionEvent.ACTION_UP, new float[] {curl.getWidth() / 4f, curl.getHeight() / 2f});
        assertEquals(order.getPhotos().get(7).getId(), nextIntent(editor).getIntExtra("photoId", -1));

        click(editor, R.id.sort_photos_button);
        assertEquals(PhotobookSortActivity.class.getName(), nextIntent(editor).getComponent().getClassName());

        // Once signed in, the confirm action after continue goes straight to
        // CompleteOrderActivity.
        signedIn();
        click(editor, R.id.continue_button);
        assertEquals(string(R.string.photobook_edit_confirm_message), dialogText(R.id.message));
        clickDialog(R.id.action1_button);
        assertEquals(CompleteOrderActivity.class.getName(), nextIntent(editor).getComponent().getClassName());
    }

    @Test
    public void photobookPagesAreSortedByDrag() throws Exception {
        Order order = OrderFixtures.preparedOrder(OrderFixtures.photobook());
        List<Photo> before = new ArrayList<>(order.getPhotos());
        Activity sort = start(PhotobookSortActivity.class);
        RecyclerView pages = sort.findViewById(R.id.recycler_view);
        // The recycler's adapter is wrapped by the drag library, and findWrappedAdapter unwraps it
        // to reach PhotobookSortPhotoAdapter's callbacks.
        PhotobookSortPhotoAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(pages.getAdapter(), PhotobookSortPhotoAdapter.class);
        // The drag and drop manager asks these when a page is dragged over another and dropped
        // there (Robolectric can't run its dragging frames).
        assertFalse(adapter.onCheckCanStartDrag(null, 0, 0, 0));
        // Dropping item 1 on position 0 is refused, while position 3 is accepted.
        assertFalse(adapter.onCheckCanDrop(1, 0));
        assertTrue(adapter.onCheckCanDrop(1, 3));
        // According to the asserts below, moving 1 to 3 turns [p0, p1, p2, p3] into [p1, p2, p0,
        // p3].
        adapter.onMoveItem(1, 3);

        // Continue is expected to finish the sort screen. The new photo order is then read back
        // from the application's current order.
        click(sort, R.id.continue_button);
        assertTrue(sort.isFinishing());
        List<Photo> sorted = application.getCurrentOrder().getPhotos();
        assertEquals(before.get(1), sorted.get(0));
        assertEquals(before.get(2), sorted.get(1));
        assertEquals(before.get(0), sorted.get(2));
        assertEquals(before.get(3), sorted.get(3));
    }
}
