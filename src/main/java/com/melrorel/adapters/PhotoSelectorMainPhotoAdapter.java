/*
 * Shows photos from the device media store, Facebook or Instagram as grid rows, each marked with
 * its selection state and with a warning icon when its pixel area is below the current product's
 * minimum. Rows read from a private list rather than the ArrayAdapter's own storage, so getCount,
 * getItem and clear are overridden to use that list. addItem and addItems do not notify the view,
 * so the caller has to do it. getView recycles rows through a tagged ViewHolder and hands image
 * loading to Glide, picking the load path by the photo's concrete type.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.facebook.AccessToken;
import com.melrorel.MelrorelApplication;
import com.melrorel.lib.imageGallery.FacebookPhoto;
import com.melrorel.lib.imageGallery.InstagramPhoto;
import com.melrorel.lib.imageGallery.MediaStorePhoto;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.model.Product;
import com.melrorel.melrorel.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PhotoSelectorMainPhotoAdapter extends ArrayAdapter<Photo> {
    private Activity _activity;
    private int _resource;
    private List<Photo> _photos;
    /**
     * Minimum pixel area (height times width) required by the current order's product, read once
     * at construction, so a later product change is not picked up.
     */
    private int _minQuality;

    public PhotoSelectorMainPhotoAdapter(Activity activity) {
        super(activity, R.layout.item_photo_selector_main_photo);
        _activity = activity;
        _photos = new ArrayList<>();
        _resource = R.layout.item_photo_selector_main_photo;
        MelrorelApplication appInstance = (MelrorelApplication)_activity.getApplication();
        Product product = appInstance.getCurrentOrder().getProduct();
        // For example, a product needing 1200 by 1800 gives a threshold of 2,160,000 pixels.
        _minQuality = product.getMinPhotoHeight() * product.getMinPhotoWidth();
    }

    @Override
    public int getCount()
    {
        return _photos.size();
    }

    public void addItem(Photo item) {
        _photos.add(item);
    }

    @Override
    public void clear() {
        // Empties the base adapter's storage and also the private list that actually backs the
        // rows.
        super.clear();
        _photos.clear();
    }

    public void addItems(Collection<Photo> photos) {
        _photos.addAll(photos);
    }

    @Override
    public Photo getItem(int position)
    {
        return _photos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so an id follows the slot and not the photo when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Photo photo = getItem(position);
        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in the tag for later reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(_activity);
            convertView = inflater.inflate(_resource, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
            viewHolder.selectionOverlay = convertView.findViewById(R.id.selection_overlay);
            viewHolder.copiesCount = (TextView)convertView.findViewById(R.id.copies_count);
            viewHolder.check = (ImageView)convertView.findViewById(R.id.check);
            viewHolder.lowQualityIcon = (ImageView)convertView.findViewById(R.id.low_quality_icon);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The overlay shows for any selected photo and the check mark only for exactly one copy,
        // while the xN counter below covers two or more, so the check and the counter never show
        // together. For example, 3 copies shows the overlay and x3, 1 copy shows the overlay and
        // the check, and 0 hides all three. Every visibility is set on each bind so a recycled row
        // keeps no old state.
        viewHolder.selectionOverlay.setVisibility(photo.getSelectedCopies() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.check.setVisibility(photo.getSelectedCopies() == 1 ? View.VISIBLE : View.GONE);

        if (photo.getSelectedCopies() > 1) {
            viewHolder.copiesCount.setText("x" + photo.getSelectedCopies());
            viewHolder.copiesCount.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.copiesCount.setVisibility(View.GONE);
        }

        // The icon needs a known area (above zero) that is below the minimum, so a photo reporting
        // 0 by 0 is never flagged. For example, 800x600 = 480,000 against 2,160,000 shows the
        // icon.
        int photoQuality = photo.getWidth() * photo.getHeight();
        viewHolder.lowQualityIcon.setVisibility(photoQuality < _minQuality && photoQuality > 0 ? View.VISIBLE : View.GONE);

        // Media store images are decoded as bitmaps preferring RGB_565, which uses 2 bytes per
        // pixel instead of 4 and drops transparency.
        if (photo instanceof MediaStorePhoto) {
            Glide.with(_activity)
                    .loadFromMediaStore(((MediaStorePhoto)photo).getImageUri())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .centerCrop()
                    .placeholder(R.drawable.photo_placeholder)
                    .into(viewHolder.image);
        }
        else if (photo instanceof FacebookPhoto) {
            // Facebook photos are fetched from the Graph API picture endpoint, built from the
            // photo id and the current session's access token.
            Glide.with(_activity)
                    .load(String.format("https://graph.facebook.com/%s/picture?type=album&access_token=%s",
                            photo.getId(),
                            AccessToken.getCurrentAccessToken().getToken()))
                    .centerCrop()
                    .placeholder(R.drawable.photo_placeholder)
                    .into(viewHolder.image);
        }
        else if (photo instanceof InstagramPhoto) {
            Glide.with(_activity)
                    .load(((InstagramPhoto)photo).getThumbnailUrl())
                    .centerCrop()
                    .placeholder(R.drawable.photo_placeholder)
                    .into(viewHolder.image);
        }

        return convertView;
    }

    private static class ViewHolder
    {
        ImageView image;
        View selectionOverlay;
        TextView copiesCount;
        ImageView check;
        ImageView lowQualityIcon;
    }
}
