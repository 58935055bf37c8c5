/*
 * Shows the photos currently picked in the photo selector as a RecyclerView strip, with a copy
 * counter and a low-quality warning on each row and a Glide thumbnail chosen by the photo's source
 * type. The owner changes the list with addItem and removeItem and must notify the adapter itself,
 * because neither method does. A tap on a row goes through its ViewHolder to the listener given at
 * construction, along with the row's layout position, which the caller can turn back into a photo
 * with getItem.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.facebook.AccessToken;
import com.melrorel.MelrorelApplication;
import com.melrorel.lib.RecyclerViewClickListener;
import com.melrorel.lib.imageGallery.FacebookPhoto;
import com.melrorel.lib.imageGallery.InstagramPhoto;
import com.melrorel.lib.imageGallery.MediaStorePhoto;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.model.Product;
import com.melrorel.melrorel.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorSelectedPhotoAdapter extends RecyclerView.Adapter<PhotoSelectorSelectedPhotoAdapter.ViewHolder> {
    private Activity _activity;
    private RecyclerViewClickListener _itemClickListener;
    private List<Photo> _photos;
    /**
     * Minimum pixel area from the current order's product, computed once in the constructor.
     */
    private int _minQuality;

    public PhotoSelectorSelectedPhotoAdapter(Activity activity, RecyclerViewClickListener itemClickListener) {
        _activity = activity;
        _itemClickListener = itemClickListener;
        _photos = new ArrayList<>();
        MelrorelApplication appInstance = (MelrorelApplication)_activity.getApplication();
        Product product = appInstance.getCurrentOrder().getProduct();
        _minQuality = product.getMinPhotoHeight() * product.getMinPhotoWidth();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_selector_selected_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Photo photo = getItem(position);

        // The xN counter appears only for two or more copies. A single copy shows nothing, because
        // this row has no overlay or check mark.
        if (photo.getSelectedCopies() > 1) {
            holder.copiesCount.setText("x" + photo.getSelectedCopies());
            holder.copiesCount.setVisibility(View.VISIBLE);
        }
        else {
            holder.copiesCount.setVisibility(View.GONE);
        }

        // Flagged only when the area is known (above zero) and below the product minimum.
        int photoQuality = photo.getWidth() * photo.getHeight();
        holder.lowQualityIcon.setVisibility(photoQuality < _minQuality && photoQuality > 0 ? View.VISIBLE : View.GONE);

        // Same per-source loading as the main grid: media store images as RGB_565 bitmaps,
        // Facebook through a Graph API picture URL, and Instagram through its thumbnail URL.
        if (photo instanceof MediaStorePhoto) {
            Glide.with(_activity)
                    .loadFromMediaStore(((MediaStorePhoto)photo).getImageUri())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .centerCrop()
                    .placeholder(R.drawable.photo_placeholder)
                    .into(holder.image);
        }
        else if (photo instanceof FacebookPhoto) {
            Glide.with(_activity)
                    .load(String.format("https://graph.facebook.com/%s/picture?type=album&access_token=%s",
                            photo.getId(),
                            AccessToken.getCurrentAccessToken().getToken()))
                    .centerCrop()
                    .placeholder(R.drawable.photo_placeholder)
                    .into(holder.image);
        }
        else if (photo instanceof InstagramPhoto) {
            Glide.with(_activity)
                    .load(((InstagramPhoto)photo).getThumbnailUrl())
                    .centerCrop()
                    .placeholder(R.drawable.photo_placeholder)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return _photos.size();
    }

    public void addItem(Photo item) {
        _photos.add(item);
    }

    public void removeItem(Photo item) {
        // List.remove(Object) drops the first photo that is equal to item by equals, and does
        // nothing if there is none.
        _photos.remove(item);
    }

    public Photo getItem(int index) {
        return _photos.get(index);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position. Stable ids are not enabled on this adapter, so RecyclerView does
        // not rely on the value.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView image;
        public TextView copiesCount;
        ImageView lowQualityIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView)itemView.findViewById(R.id.image);
            copiesCount = (TextView)itemView.findViewById(R.id.copies_count);
            lowQualityIcon = (ImageView)itemView.findViewById(R.id.low_quality_icon);
            // The holder itself listens for clicks on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the position as currently laid out, which can differ from the
            // adapter position while updates are still pending.
            _itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
