/*
 * Lists photo albums in a ListView, each row showing the album name and a cover image. Albums are
 * kept in the adapter's own list, and getCount, getItem and clear use that list, so entries must
 * be added through addItem. The cover source depends on the album's concrete type: device albums
 * load from the MediaStore, and Facebook albums load from the Graph API using the current access
 * token.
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
import com.melrorel.lib.imageGallery.Album;
import com.melrorel.lib.imageGallery.FacebookAlbum;
import com.melrorel.lib.imageGallery.MediaStoreAlbum;
import com.melrorel.melrorel.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorAlbumAdapter extends ArrayAdapter<Album> {

    private Activity _activity;
    private int _resource;
    /**
     * Backing list read by getCount and getItem in place of ArrayAdapter's storage.
     */
    private List<Album> _albums;

    public PhotoSelectorAlbumAdapter(Activity activity) {
        super(activity, R.layout.item_photo_selector_album);
        _activity = activity;
        _albums = new ArrayList<>();
        _resource = R.layout.item_photo_selector_album;
    }

    @Override
    public int getCount() {
        return _albums.size();
    }

    public void addItem(Album album) {
        _albums.add(album);
    }

    @Override
    public Album getItem(int index) {
        return _albums.get(index);
    }

    @Override
    public void clear() {
        // Both lists are cleared, since the count and items come only from _albums.
        super.clear();
        _albums.clear();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        final Album album = getItem(position);

        final ViewHolder holder;

        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(_activity);
            row = inflater.inflate(_resource, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            holder.name = (TextView) row.findViewById(R.id.name);

            row.setTag(holder);
        }
        else {
            holder = (ViewHolder) row.getTag();
        }

        holder.name.setText(album.getName());

        // MediaStore covers decode as RGB_565 at 2 bytes per pixel instead of 4, and a placeholder
        // shows until the image loads.
        if (album instanceof MediaStoreAlbum) {
            Glide.with(_activity)
                    .loadFromMediaStore(((MediaStoreAlbum)album).getCoverImageUri())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .centerCrop()
                    .placeholder(R.drawable.album_placeholder)
                    .into(holder.image);
        } else if (album instanceof FacebookAlbum) {
            // The cover comes from the Graph API picture endpoint, built from the album id and the
            // current access token, so a user must be logged in for getCurrentAccessToken to be
            // non-null. Any other Album type leaves the ImageView as it was.
            Glide.with(_activity)
                    .load(String.format("https://graph.facebook.com/%s/picture?type=album&access_token=%s",
                            album.getId(), AccessToken.getCurrentAccessToken().getToken()))
                    .centerCrop()
                    .placeholder(R.drawable.album_placeholder)
                    .into(holder.image);
        }

        return row;
    }

    /**
     * Caches the row's image and name views in the row tag.
     */
    private static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
