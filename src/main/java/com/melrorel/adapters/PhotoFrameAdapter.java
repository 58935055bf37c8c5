/*
 * Offers the frames available for a product as RecyclerView thumbnails, with the selected frame
 * marked by an overlay. Frames are integer ids, and each thumbnail is a bundled asset found by the
 * product type and the frame id. Taps report their position to the supplied
 * RecyclerViewClickListener, and the selected index changes only through setSelectedPosition.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrorel.lib.RecyclerViewClickListener;
import com.melrorel.model.Product;
import com.melrorel.melrorel.R;

import java.util.List;

public class PhotoFrameAdapter extends RecyclerView.Adapter<PhotoFrameAdapter.ViewHolder> {

    private Activity _activity;
    private Product _product;
    private List<Integer> _frames;
    private RecyclerViewClickListener _itemClickListener;
    /**
     * Starts at 0, so the first frame is shown as selected before any tap.
     */
    private int _selectedPosition = 0;

    public PhotoFrameAdapter(Activity activity, List<Integer> frames, Product product,
                             RecyclerViewClickListener itemClickListener) {
        _activity = activity;
        _product = product;
        _itemClickListener = itemClickListener;
        _frames = frames;
    }

    @Override
    public PhotoFrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_frame, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer frame = getItem(position);

        // Both branches set the overlay so a recycled row drops a selection mark from its earlier
        // position.
        if (_selectedPosition == position) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
        }

        // Thumbnails are read from the app's assets under frames/<product type>/, so frame 3 loads
        // frames/<type>/3_thumb.png.
        Glide.with(_activity)
                .load(Uri.parse("file:///android_asset/frames/"
                        + _product.getType() + "/"
                        + frame + "_thumb.png"))
                .into(holder.image);
    }

    public int getSelectedPosition() {
        return _selectedPosition;
    }

    /**
     * Only stores the index; the overlay moves only when the affected rows are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        _selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return _frames.size();
    }

    public void addItem(Integer frame) {
        _frames.add(frame);
    }

    /**
     * The argument is an Integer, so List.remove(Object) is chosen: removeItem(7) on [5, 7]
     * removes the value 7, not index 7.
     */
    public void removeItem(Integer frame) {
        _frames.remove(frame);
    }

    public Integer getItem(int index) {
        return _frames.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids equal positions, so they are not stable when frames are added or removed.
        return index;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;
        public View selectedOverlay;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the laid-out position, which matches the index used by getItem.
            _itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
