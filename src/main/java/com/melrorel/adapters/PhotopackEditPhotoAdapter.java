/*
 * Shows the photos of a photo pack being edited, each as its locally stored thumbnail, with a
 * warning icon when the photo's pixel area is below the current product's minimum. getCount and
 * getItem read the caller's list directly instead of the ArrayAdapter storage, so changes to that
 * list show up once the caller notifies the adapter. Rows are recycled through a tagged
 * ViewHolder.
 */
package com.melrorel.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.melrorel.MelrorelApplication;
import com.melrorel.model.Photo;
import com.melrorel.model.Product;
import com.melrorel.melrorel.R;

import java.util.List;

public class PhotopackEditPhotoAdapter extends ArrayAdapter<Photo> {
    private Activity _activity;
    private int _resource;
    private List<Photo> _photos;
    /**
     * Minimum pixel area (height times width) of the current order's product, fixed at
     * construction.
     */
    private int _minQuality;

    public PhotopackEditPhotoAdapter(Activity activity, List<Photo> photos) {
        super(activity, R.layout.item_photopack_edit_photo);
        _activity = activity;
        _photos = photos;
        _resource = R.layout.item_photopack_edit_photo;
        MelrorelApplication appInstance = (MelrorelApplication)_activity.getApplication();
        Product product = appInstance.getCurrentOrder().getProduct();
        _minQuality = product.getMinPhotoHeight() * product.getMinPhotoWidth();
    }

    @Override
    public int getCount()
    {
        return _photos.size();
    }

    @Override
    public Photo getItem(int position)
    {
        return _photos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Photo photo = getItem(position);
        ViewHolder viewHolder;

        // No recycled row, so one is inflated and its views are cached in the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(_activity);
            convertView = inflater.inflate(_resource, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
            viewHolder.lowQualityIcon = (ImageView)convertView.findViewById(R.id.low_quality_icon);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Flagged only when the area is above zero and below the minimum, so an unknown 0 by 0
        // size shows no icon.
        int photoQuality = photo.getWidth() * photo.getHeight();
        viewHolder.lowQualityIcon.setVisibility(photoQuality < _minQuality && photoQuality > 0 ? View.VISIBLE : View.GONE);

        // The thumbnail path stays the same when a photo is edited, so the version signature
        // becomes part of Glide's cache key. A new signature forces a fresh load instead of
        // returning the cached old thumbnail.
        Glide.with(_activity)
                .load(_activity.getFilesDir() + "/orderPhotos/" + photo.getImageThumbFileName())
                .signature(new StringSignature(photo.getVersionSignature()))
                .into(viewHolder.image);

        return convertView;
    }

    private static class ViewHolder
    {
        ImageView image;
        ImageView lowQualityIcon;
    }
}
