/*
 * Lets the user reorder photobook pages by drag and drop, using the advanced RecyclerView
 * draggable library. Row 0 is a fixed cover image with no photo behind it, so adapter position p
 * maps to list index p minus one in getItemCount, getItem, getItemId and moveItem. The adapter
 * keeps the caller's list object, so moves reorder that list in place and the caller sees the new
 * order. The cover row can neither be dragged nor have anything dropped onto it.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.melrorel.model.Photo;
import com.melrorel.melrorel.R;

import java.util.List;

public class PhotobookSortPhotoAdapter
    extends RecyclerView.Adapter<PhotobookSortPhotoAdapter.ViewHolder>
    implements DraggableItemAdapter<PhotobookSortPhotoAdapter.ViewHolder> {

    private static final String LOG_TAG = PhotobookSortPhotoAdapter.class.getSimpleName();

    private Activity _activity;
    private List<Photo> _photos;

    public PhotobookSortPhotoAdapter(Activity activity, List<Photo> photos) {
        _activity = activity;
        _photos = photos;
        // Stable ids let the drag library track rows across moves. Each id comes from the photo's
        // getId, and the cover row uses -1.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sort_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.image.setImageResource(R.drawable.photobook_sort_first_page);
        }
        else {
            Photo photo = getItem(position);
            // The thumbnail is decoded synchronously during bind from orderPhotos in the app's
            // files directory. decodeFile returns null for a missing or unreadable file, which
            // leaves the image empty.
            Bitmap photoBitmap = BitmapFactory.decodeFile(
                    _activity.getFilesDir() + "/orderPhotos/" + photo.getImageThumbFileName()
            );
            holder.image.setImageBitmap(photoBitmap);
        }
    }

    @Override
    public int getItemCount() {
        return _photos.size() + 1;
    }

    public Photo getItem(int index) {
        // For example, position 3 maps to index 2, and position 0 returns null for the cover.
        return index == 0 ? null : _photos.get(index - 1);
    }

    @Override
    public long getItemId(int position)
    {
        return position == 0 ? -1 : _photos.get(position - 1).getId();
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        return position != 0;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A move onto the cover row is dropped before logging, which backs up the check in
        // onCheckCanDrop.
        if (toPosition == 0) {
            return;
        }

        Log.d(
                LOG_TAG,
                "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")"
        );
        if (fromPosition == toPosition) {
            return;
        }

        // The list is changed before notifyItemMoved so that rows rebound after the notification
        // read the new order.
        moveItem(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return dropPosition != 0;
    }

    private void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Removing first shrinks the list, so inserting at toPosition minus one lands the photo at
        // the target row. For example, a move from 2 to 4 removes index 1 and inserts at index 3.
        Photo item = _photos.remove(fromPosition - 1);
        _photos.add(toPosition - 1, item);
    }

    public class ViewHolder extends AbstractDraggableItemViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
        }
    }
}
