/*
 * Lets the user browse their Facebook albums and toggle photos from them inside the photo selector
 * activity. Once the activity is created, it builds both grid adapters and registers a login
 * callback. It then either loads albums at once or shows the login button, and a successful login
 * also loads albums. Album and photo lists come from paged Graph API requests, whose callbacks
 * fetch each next page before hiding the loading image and showing a grid. Opening an album sets
 * _openedAlbum and loads its photos, and the back key or back button clears it to return to the
 * albums.
 */
package com.melrorel.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melrorel.activities.PhotoSelectorActivity;
import com.melrorel.adapters.PhotoSelectorAlbumAdapter;
import com.melrorel.adapters.PhotoSelectorMainPhotoAdapter;
import com.melrorel.lib.imageGallery.Album;
import com.melrorel.lib.imageGallery.FacebookAlbum;
import com.melrorel.lib.imageGallery.FacebookPhoto;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.melrorel.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFragment extends BaseFragment {
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and must not be used before that
     * call.
     */
    @BindView(R.id.loading) ImageView _loading;
    @BindView(R.id.login_container) View _loginContainer;
    @BindView(R.id.album_navigator) View _albumNavigator;
    @BindView(R.id.album_name) TextView _albumName;
    @BindView(R.id.album_list) GridView _albumList;
    @BindView(R.id.photo_list) GridView _photoList;

    /**
     * Both adapters are created in onActivityCreated, and every listener and callback below relies
     * on that having run.
     */
    private PhotoSelectorAlbumAdapter _albumAdapter;
    private PhotoSelectorMainPhotoAdapter _photoAdapter;

    /**
     * Holds the album whose photos are shown, or null while the album grid is shown;
     * backKeyPressed and the photos callback both read it.
     */
    private Album _openedAlbum;

    /**
     * Created in onActivityCreated and given login results through onActivityResult.
     */
    private CallbackManager _callbackManager;

    private AdapterView.OnItemClickListener _onAlbumItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Album album = _albumAdapter.getItem(position);
            openAlbum(album);
        }
    };

    private AdapterView.OnItemClickListener _onPhotoItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast requires this fragment to be hosted by a PhotoSelectorActivity.
            PhotoSelectorActivity activity = (PhotoSelectorActivity)getActivity();
            Photo photo = _photoAdapter.getItem(position);

            // A selected photo is set to 0 copies and an unselected one to 1, so each tap toggles
            // the selection.
            if (activity.photoIsSelected(photo.getId())) {
                activity.updatePhotoCopies(photo, 0);
            }
            else {
                activity.updatePhotoCopies(photo, 1);
            }

            // Refresh the selection state of the photo
            _photoAdapter.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemLongClickListener _onPhotoItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoSelectorActivity activity = (PhotoSelectorActivity)getActivity();
            Photo photo = _photoAdapter.getItem(position);

            activity.showPhotoZoom(photo);

            // Returning true consumes the long press, so it does not also count as a click.
            return true;
        }
    };

    private GraphRequest.Callback _loadAlbumsCallback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {

            JSONObject json = response.getJSONObject();
            // optJSONArray returns null when "data" is missing or is not an array, so an error
            // body without data takes the empty path below.
            JSONArray data = json != null ? json.optJSONArray("data") : null;
            if (data == null) {
                // Treat a failed request as an empty result
                data = new JSONArray();
            }

            for (int i = 0; i < data.length(); i++) {
                try {
                    JSONObject albumJson = data.getJSONObject(i);

                    // getString throws for an album with no id or name, and the catch below skips
                    // only that album.
                    String albumId = albumJson.getString("id");
                    String albumName = albumJson.getString("name");

                    Album album = new FacebookAlbum(albumId, albumName);
                    _albumAdapter.addItem(album);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Repeat until all albums found
            if (data.length() > 0) {
                // getRequestForPagedResults returns null when the response has no next-page link,
                // which ends the chain of requests.
                GraphRequest nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                if (nextPageRequest != null) {
                    // The same callback is reused, so each page appends to the adapter, and the
                    // adapter is notified only once, after the last page.
                    nextPageRequest.setCallback(_loadAlbumsCallback);
                    nextPageRequest.executeAsync();
                    return;
                }
            }

            // No more albums
            _albumAdapter.notifyDataSetChanged();
            _loading.setVisibility(View.GONE);
            _albumList.setVisibility(View.VISIBLE);
        }
    };

    private GraphRequest.Callback _loadPhotosCallback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {

            JSONObject json = response.getJSONObject();
            JSONArray data = json != null ? json.optJSONArray("data") : null;
            if (data == null) {
                // Treat a failed request as an empty result
                data = new JSONArray();
            }

            for (int i = 0; i < data.length(); i++) {
                try {
                    JSONObject photoJson = data.getJSONObject(i);

                    // The id is read as a number and turned back into a string for FacebookPhoto;
                    // a value that cannot be read as a long skips the whole photo.
                    long photoId = photoJson.getLong("id");

                    // Pick the image with the highest resolution
                    int selectedWidth = 0;
                    int selectedHeight = 0;
                    String selectedUrl = "";
                    int selectedQuality = 0;

                    JSONArray images = photoJson.getJSONArray("images");

                    for (int j = 0; j < images.length(); ++j) {
                        JSONObject imageJson = images.getJSONObject(j);
                        int w = imageJson.getInt("width");
                        int h = imageJson.getInt("height");
                        // Quality is the pixel area. For example, 720x960 (691200) beats 480x640
                        // (307200). Only a strictly larger area replaces the current choice, so
                        // among equal areas the first one listed wins.
                        int q = w * h;
                        if (q > selectedQuality) {
                            selectedWidth = w;
                            selectedHeight = h;
                            selectedUrl = imageJson.getString("source");
                            selectedQuality = q;
                        }
                    }

                    // A photo with no images, or only zero-area images, keeps the empty URL and is
                    // left out.
                    if (selectedUrl.length() != 0) {
                        Photo photo = new FacebookPhoto(Long.toString(photoId), selectedWidth, selectedHeight, selectedUrl);
                        _photoAdapter.addItem(photo);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Repeat until all photos found
            if (data.length() > 0) {
                GraphRequest nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                if (nextPageRequest != null) {
                    nextPageRequest.setCallback(_loadPhotosCallback);
                    nextPageRequest.executeAsync();
                    return;
                }
            }

            // No more photos. The grid shows only if the album is still open.
            _photoAdapter.notifyDataSetChanged();
            _loading.setVisibility(View.GONE);
            // Photos that arrive for an album closed mid-load stay in the adapter until the next
            // loadAlbumPhotos clears it.
            _photoList.setVisibility(_openedAlbum != null ? View.VISIBLE : View.GONE);
        }
    };

    private FacebookCallback<LoginResult> _loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Albums load only on success; on cancel or error the login container stays visible.
            loadFacebookAlbums();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback manager hands the login outcome on to _loginCallback.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_facebook, container, false);

        // Binding has to come before the lines below, because they use the bound fields.
        ButterKnife.bind(this, v);

        _albumList.setOnItemClickListener(_onAlbumItemClick);
        // Both grids start hidden while the loading animation runs. This lasts until albums load
        // or the login container replaces it.
        _albumList.setVisibility(View.GONE);

        _photoList.setOnItemClickListener(_onPhotoItemClick);
        _photoList.setOnItemLongClickListener(_onPhotoItemLongClick);
        _photoList.setVisibility(View.GONE);

        // The ImageView's drawable must be an AnimationDrawable for this cast to succeed.
        AnimationDrawable loading = (AnimationDrawable)_loading.getDrawable();
        loading.start();
        _loading.setVisibility(View.VISIBLE);

        _loginContainer.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize albums
        _albumAdapter = new PhotoSelectorAlbumAdapter(getActivity());
        // The adapters are attached here, after onCreateView has bound the grids, and they use the
        // activity as their context.
        _albumList.setAdapter(_albumAdapter);

        // Initialize photos
        _photoAdapter = new PhotoSelectorMainPhotoAdapter(getActivity());
        _photoList.setAdapter(_photoAdapter);

        // Prepare for login callback and login button
        _callbackManager = CallbackManager.Factory.create();
        // _loginCallback receives only the results that reach _callbackManager through
        // onActivityResult.
        LoginManager.getInstance().registerCallback(_callbackManager, _loginCallback);

        // When a token with permissions already exists, the albums load at once and the login step
        // is skipped.
        if (isLoggedIn()) {
            loadFacebookAlbums();
        }
        else {
            // Need to log in to Facebook
            _loading.setVisibility(View.GONE);
            _loginContainer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.facebook_connect_button)
    void onFacebookConnectButtonClick() {
        // Asks only for the user_photos read permission; the outcome arrives through
        // onActivityResult and _loginCallback.
        LoginManager.getInstance().logInWithReadPermissions(FacebookFragment.this.getActivity(), Arrays.asList("user_photos"));
    }

    @Override
    public boolean backKeyPressed() {
        // Returning false leaves the back key to the caller, and returning true means it was used
        // to close the album.
        if (_openedAlbum == null) {
            // We are at albums level, nothing to handle here
            return false;
        }
        else {
            // An album is opened so lets just close it
            closeAlbum();
            return true;
        }
    }

    @OnClick(R.id.back_to_albums)
    void onBackToAlbumsClick() {
        closeAlbum();
    }

    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token with an empty permission set counts as logged out.
        return accessToken != null && !accessToken.getPermissions().isEmpty();
    }

    private void loadFacebookAlbums() {
        _loginContainer.setVisibility(View.GONE);
        _albumList.setVisibility(View.GONE);
        _loading.setVisibility(View.VISIBLE);

        // The adapter is cleared first because the callback only appends, so reloading would
        // otherwise duplicate albums.
        _albumAdapter.clear();

        // A current access token must exist here, since its user id builds the path /<user
        // id>/albums.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + AccessToken.getCurrentAccessToken().getUserId() + "/albums",
                _loadAlbumsCallback);

        Bundle param = new Bundle();
        // Each page holds up to 100 albums, and the callback fetches any further pages.
        param.putString("limit", "100");
        request.setParameters(param);

        request.executeAsync();
    }

    private void loadAlbumPhotos() {
        _photoList.setVisibility(View.GONE);
        _loading.setVisibility(View.VISIBLE);

        // The photo adapter is cleared first for the same reason, so photos from the previous
        // album do not remain.
        _photoAdapter.clear();

        // Load photos
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + _openedAlbum.getId() + "/photos",
                _loadPhotosCallback);

        Bundle param = new Bundle();
        param.putString("limit", "100");
        // "images" is requested so the callback can pick the largest version of each photo.
        param.putString("fields", "id,name,images");
        request.setParameters(param);

        request.executeAsync();
    }

    private void openAlbum(Album album) {
        _albumList.setVisibility(View.GONE);
        _openedAlbum = album;
        _albumNavigator.setVisibility(View.VISIBLE);
        _albumName.setText(album.getName());
        // The photo grid becomes visible here, but loadAlbumPhotos hides it again until the last
        // page of photos arrives.
        _photoList.setVisibility(View.VISIBLE);

        loadAlbumPhotos();
    }

    private void closeAlbum() {
        _photoList.setVisibility(View.GONE);
        _albumNavigator.setVisibility(View.GONE);

        // With no open album, backKeyPressed returns false next time, and a photo load still
        // running keeps the grid hidden when it ends.
        _openedAlbum = null;

        _albumList.setVisibility(View.VISIBLE);
    }
}
