/*
 * Lets the user reorder the current order's photos by long-press drag in a two-column grid,
 * working on a copy of the photo list. Continue writes the copy back into the order and saves it.
 * Cancel, the back key and the toolbar home button all go through onCancelClick. That method
 * compares the copy with the order and asks before discarding a changed order.
 */
package com.melrorel.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.melrorel.adapters.PhotobookSortPhotoAdapter;
import com.melrorel.dialogs.ConfirmationDialog;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;
import com.melrorel.melrorel.R;

import java.util.ArrayList;
import java.util.List;

public class PhotobookSortActivity extends BaseActivity
{
    private static final String LOG_TAG = PhotobookSortActivity.class.getSimpleName();

    @BindView(R.id.recycler_view) RecyclerView _recyclerView;

    private RecyclerViewDragDropManager _dragDropManager;
    private RecyclerView.Adapter _wrappedAdapter;
    private PhotobookSortPhotoAdapter _adapter;

    private Order _currentOrder;
    /**
     * This working copy is handed to the adapter; the order's own list is only replaced in
     * onContinueClick.
     */
    private ArrayList<Photo> _photos;

//********************************
// Activity Events Implementation
//********************************

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_sort);
        initializeToolbar(R.string.photobook_sort_title);

        ButterKnife.bind(this);

        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        _dragDropManager = new RecyclerViewDragDropManager();

        // Dragging starts only after a 200 ms long press, not on plain movement. The dragged item
        // is drawn at 0.8 alpha and 1.3 scale, tilted 15 degrees.
        _dragDropManager.setInitiateOnLongPress(true);
        _dragDropManager.setInitiateOnMove(false);
        _dragDropManager.setLongPressTimeout(200);
        _dragDropManager.setDragStartItemAnimationDuration(250);

        _dragDropManager.setDraggingItemAlpha(0.8f);
        _dragDropManager.setDraggingItemScale(1.3f);
        _dragDropManager.setDraggingItemRotation(15.0f);

        _photos = new ArrayList<>(application.getCurrentOrder().getPhotos());

        _adapter = new PhotobookSortPhotoAdapter(this, _photos);
        // The recycler view gets the wrapped adapter rather than the plain one. attachRecyclerView
        // comes last, after the layout manager, adapter and animator are in place.
        _wrappedAdapter = _dragDropManager.createWrappedAdapter(_adapter);

        final GeneralItemAnimator animator = new DraggableItemAnimator();

        _recyclerView.setLayoutManager(layoutManager);
        _recyclerView.setAdapter(_wrappedAdapter);
        _recyclerView.setItemAnimator(animator);

        _dragDropManager.attachRecyclerView(_recyclerView);
    }

    @Override
    public void onPause()
    {
        // Any drag in progress is cancelled before the activity pauses.
        _dragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // The back key goes through the same discard check as the cancel button.
        onCancelClick(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId())
        {
            case android.R.id.home:
                onCancelClick(null);

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

//****************
// Events
//****************

    @OnClick(R.id.cancel_button) void onCancelClick(View view)
    {
        List<Photo> originalPhotos = application.getCurrentOrder().getPhotos();
        boolean changesMade = false;

        // Photos are compared position by position with equals, and the loop stops at the first
        // difference.
        for (int i = 0; i < originalPhotos.size() && !changesMade; i++)
        {
            if (!originalPhotos.get(i).equals(_photos.get(i)))
                changesMade = true;
        }

        if (changesMade)
        {
            final ConfirmationDialog dialog = new ConfirmationDialog(this, "¿Está seguro que desea descartar los cambios?", "Continuar editando", "Descartar cambios");
            // Dismissing the dialog finishes the activity and discards the reordering, unless the
            // confirmation listener below removed this listener first.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialogInterface)
                {
                    finish();
                }
            });
            dialog.setConfirmationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The dismiss listener is removed first, so the user stays on this screen
                    // with their changes.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else
            finish();
    }

    @OnClick(R.id.continue_button) void onContinueClick(View view)
    {
        // The order's list is cleared and refilled in place in the copy's order, and the order is
        // saved before the screen closes.
        application.getCurrentOrder().getPhotos().clear();
        application.getCurrentOrder().getPhotos().addAll(_photos);
        application.saveCurrentOrder();
        finish();
    }
}
