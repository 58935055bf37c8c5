/*
 * Lets the user pick photos from their Instagram account inside PhotoSelectorActivity, which the
 * host activity is cast to. onCreateView binds the views and starts the loading animation;
 * onActivityCreated then creates the grid adapter and either loads photos, when InstagramEngine
 * already has a session, or shows the login container. The connect button opens
 * InstagramAuthActivity, and an OK result carrying a session key starts the load. Taps toggle a
 * photo's selection and long presses open a zoom view, both through the host activity.
 */
package com.melrorel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.instagram.instagramapi.activities.InstagramAuthActivity;
import com.instagram.instagramapi.engine.InstagramEngine;
import com.instagram.instagramapi.engine.InstagramKitConstants;
import com.instagram.instagramapi.exceptions.InstagramException;
import com.instagram.instagramapi.interfaces.InstagramAPIResponseCallback;
import com.instagram.instagramapi.objects.IGMedia;
import com.instagram.instagramapi.objects.IGPagInfo;
import com.instagram.instagramapi.utils.InstagramKitLoginScope;
import com.melrorel.activities.PhotoSelectorActivity;
import com.melrorel.adapters.PhotoSelectorMainPhotoAdapter;
import com.melrorel.lib.imageGallery.InstagramPhoto;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.melrorel.R;

import java.util.ArrayList;

public class InstagramFragment extends BaseFragment {

	private static final int INSTAGRAM_REQUEST_CODE = 1;

	@BindView(R.id.login_container)
	View _loginContainer;
	@BindView(R.id.loading)
	ImageView _loading;
	@BindView(R.id.photo_list)
	GridView _photoList;

	private PhotoSelectorMainPhotoAdapter _photoAdapter;

	/**
	 * Shared by every page request, so each page appends to the same adapter until a response
	 * lacks either a next max id or a next URL.
	 */
	private InstagramAPIResponseCallback<ArrayList<IGMedia>> _instagramCallback = new InstagramAPIResponseCallback<ArrayList<IGMedia>>() {

		@Override
		public void onResponse(ArrayList<IGMedia> responseObject, IGPagInfo pageInfo) {
			String thumbUrl;
			String fullUrl;
			for (IGMedia media : responseObject) {
				if (!media.getType().equals("video")) {
					thumbUrl = media.getImages().getLowResolution().getUrl();
					fullUrl = media.getImages().getStandardResolution().getUrl();

					// Replace the size path segment to request the 1080x1080 version
					String newUrl = fullUrl.substring(0, fullUrl.lastIndexOf("/"));
					// Example: for x/s640x640/img.jpg the first cut gives x/s640x640, this cut
					// gives x, imageName is /img.jpg and the result is x/s1080x1080/img.jpg; with
					// fewer than two slashes a substring call gets index -1 and throws
					// StringIndexOutOfBoundsException.
					newUrl = newUrl.substring(0, newUrl.lastIndexOf("/"));
					String imageName = fullUrl.substring(fullUrl.lastIndexOf("/"));
					newUrl += "/s" + 1080 + "x" + 1080 + imageName;

					Photo photo = new InstagramPhoto(media.getId(), 0, 0, thumbUrl, newUrl);
					_photoAdapter.addItem(photo);
				}
			}
			if (pageInfo.getNextMaxId() != null && pageInfo.getNextURL() != null) {
				InstagramEngine.getInstance(getContext()).getMediaForUser(_instagramCallback, 1000, pageInfo.getNextMaxId());
			}
			// Refreshing and revealing the grid after every page shows the first page while later
			// pages are still loading.
			_photoAdapter.notifyDataSetChanged();
			_loading.setVisibility(View.GONE);
			_photoList.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(InstagramException e) {
			// The login is offered again, so the user can retry.
			_loading.setVisibility(View.GONE);
			_loginContainer.setVisibility(View.VISIBLE);
		}
	};

	private AdapterView.OnItemClickListener _onPhotoItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PhotoSelectorActivity activity = (PhotoSelectorActivity) getActivity();
			Photo photo = _photoAdapter.getItem(position);
			// A tap toggles: a selected photo is set to 0 copies, an unselected one to 1.
			if (activity.photoIsSelected(photo.getId())) {
				activity.updatePhotoCopies(photo, 0);
			} else {
				activity.updatePhotoCopies(photo, 1);
			}
			_photoAdapter.notifyDataSetChanged();
		}
	};

	private AdapterView.OnItemLongClickListener _onPhotoItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			PhotoSelectorActivity activity = (PhotoSelectorActivity) getActivity();
			Photo photo = _photoAdapter.getItem(position);
			activity.showPhotoZoom(photo);
			// Returning true consumes the long press, so the tap handler does not also toggle the
			// selection.
			return true;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and canceled logins are ignored, leaving the screen as it was.
		if (requestCode == INSTAGRAM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle.containsKey(InstagramKitConstants.kSessionKey)) {
				loadPhotos();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_instagram, container, false);
		ButterKnife.bind(this, view);
		_photoList.setOnItemClickListener(_onPhotoItemClick);
		_photoList.setOnItemLongClickListener(_onPhotoItemLongClick);
		_photoList.setVisibility(View.GONE);
		// The loading image's drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable loadingAnimation = (AnimationDrawable) _loading.getDrawable();
		loadingAnimation.start();
		_loading.setVisibility(View.VISIBLE);
		_loginContainer.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is created here, after onCreateView bound the views; loadPhotos and the
		// callbacks use it, so they must not run earlier.
		_photoAdapter = new PhotoSelectorMainPhotoAdapter(getActivity());
		_photoList.setAdapter(_photoAdapter);

		if (InstagramEngine.getInstance(getContext()).getSession() != null) {
			loadPhotos();
		} else {
			_loading.setVisibility(View.GONE);
			_loginContainer.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.instagram_connect_button)
	void onInstagramConnectButtonClick() {
		String[] scopes = new String[]{
				InstagramKitLoginScope.BASIC
		};

		Intent intent = new Intent(getContext(), InstagramAuthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(InstagramEngine.TYPE, 1);
		intent.putExtra(InstagramEngine.SCOPE, scopes);
		startActivityForResult(intent, INSTAGRAM_REQUEST_CODE);
	}

	private void loadPhotos() {
		_photoList.setVisibility(View.GONE);
		_loginContainer.setVisibility(View.GONE);
		_loading.setVisibility(View.VISIBLE);
		// Clearing first keeps a reload after a new login from duplicating photos already in the
		// grid.
		_photoAdapter.clear();
		// A null max id starts at the first page; later pages pass the max id from the previous
		// response.
		InstagramEngine.getInstance(getContext()).getMediaForUser(_instagramCallback, 1000, null);
	}
}
