/*
 * Shows an order's photos as tappable thumbnails in a RecyclerView and tracks one selected index.
 * onBindViewHolder reads each Photo from the shared list and compares its position with the
 * selected index to show either the overlay or the border. It then loads the thumbnail from the
 * app's internal files directory with Glide. Taps go from each ViewHolder to the supplied
 * RecyclerViewClickListener together with the tapped position.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.melrorel.lib.RecyclerViewClickListener;
import com.melrorel.model.Photo;
import com.melrorel.melrorel.R;

import java.util.List;

public class EditPhotoAdapter extends RecyclerView.Adapter<EditPhotoAdapter.ViewHolder> {

    private Activity _activity;
    private List<Photo> _photos;
    private RecyclerViewClickListener _itemClickListener;
    /**
     * -1 means no photo is selected, so every row starts with its overlay shown and no border.
     */
    private int _selectedPosition = -1;

    public EditPhotoAdapter(Activity activity, List<Photo> photos,
                            RecyclerViewClickListener itemClickListener) {
        _activity = activity;
        _itemClickListener = itemClickListener;
        _photos = photos;
    }

    @Override
    public EditPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_edit_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Photo photo = getItem(position);

        // Rows are recycled, so both views are set in each branch; otherwise a reused row could
        // keep the border of the row it last showed.
        if (_selectedPosition == position) {
            holder.overlay.setVisibility(View.GONE);
            holder.selectedBorder.setVisibility(View.VISIBLE);
        } else {
            holder.overlay.setVisibility(View.VISIBLE);
            holder.selectedBorder.setVisibility(View.GONE);
        }

        // The signature ties Glide's cache key to the photo's version string, so when that string
        // changes the same thumbnail file name is decoded again rather than served from cache.
        Glide.with(_activity)
                .load(_activity.getFilesDir() + "/orderPhotos/" + photo.getImageThumbFileName())
                .signature(new StringSignature(photo.getVersionSignature()))
                .into(holder.image);

    }

    public int getSelectedPosition() {
        return _selectedPosition;
    }

    /**
     * Only stores the index; a row changes its look only when RecyclerView rebinds it, so the
     * caller has to refresh the old and new positions.
     */
    public void setSelectedPosition(int selectedPosition) {
        _selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return _photos.size();
    }

    public void addItem(Photo photo) {
        _photos.add(photo);
    }

    public void removeItem(Photo photo) {
        _photos.remove(photo);
    }

    public Photo getItem(int index) {
        return _photos.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids equal positions, so an item's id shifts when items before it are added or removed.
        return index;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;
        public View overlay;
        public View selectedBorder;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
            overlay = itemView.findViewById(R.id.overlay);
            selectedBorder = itemView.findViewById(R.id.selected_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the position as currently drawn, which the listener can pass
            // to getItem.
            _itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
