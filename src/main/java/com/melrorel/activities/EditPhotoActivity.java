/*
 * Shows the current order's photos in a horizontal strip and a large preview of the selected photo
 * with its frame and text overlays. The crop, frame and text buttons open editors for the selected
 * photo. The selection is kept as a photo id, so each handler and onResume look the photo up again
 * in the order. onResume reloads the preview and the strip so that changes saved by the editor
 * screens show up.
 */
package com.melrorel.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.melrorel.adapters.EditPhotoAdapter;
import com.melrorel.lib.Navigator;
import com.melrorel.lib.RecyclerViewClickListener;
import com.melrorel.model.Photo;
import com.melrorel.melrorel.R;
import com.melrorel.views.PhotoFrameView;
import com.melrorel.views.PhotoTextView;

public class EditPhotoActivity extends BaseActivity {

    @BindView(R.id.photo_list)
    RecyclerView _photoList;

    @BindView(R.id.base_image)
    ImageView _baseImage;

    @BindView(R.id.photo_frame)
    PhotoFrameView _photoFrame;

    @BindView(R.id.photo_text)
    PhotoTextView _photoText;

    private EditPhotoAdapter _photoListAdapter;
    /**
     * An id rather than a position or object, so the photo can be looked up again in the order
     * after editors change it.
     */
    private int _selectedPhotoId;

    private RecyclerViewClickListener _onSelectedPhotoClick = new RecyclerViewClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes the order's photo list, which is the same list given to the
            // adapter.
            Photo photo = EditPhotoActivity.this.application.getCurrentOrder().getPhotos().get(position);

            _photoListAdapter.setSelectedPosition(position);
            _photoListAdapter.notifyDataSetChanged();
            _selectedPhotoId = photo.getId();

            loadPhoto(photo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        initializeToolbar(R.string.edit_photo_title);
        ButterKnife.bind(this);
        // The id is −1 when the intent carries no photoId extra.
        _selectedPhotoId = getIntent().getIntExtra("photoId", -1);

        Photo photo = this.application.getCurrentOrder().getPhotoById(_selectedPhotoId);
        // indexOf gives −1 when the photo is not in the list.
        int selectedPosition = this.application.getCurrentOrder().getPhotos().indexOf(photo);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        _photoList.setLayoutManager(linearLayoutManager);

        _photoListAdapter = new EditPhotoAdapter(this, this.application.getCurrentOrder().getPhotos(), _onSelectedPhotoClick);
        _photoListAdapter.setSelectedPosition(selectedPosition);

        _photoList.setAdapter(_photoListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Photo photo = this.application.getCurrentOrder().getPhotoById(_selectedPhotoId);

        // onResume runs after onCreate and on each return from an editor, so the preview is always
        // rebuilt from the order's current data.
        loadPhoto(photo);

        // The thumbnails are redrawn as well, because an editor may have changed any photo sharing
        // the image.
        _photoListAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.crop_button)
    void onCropClick(View view) {
        Photo photo = this.application.getCurrentOrder().getPhotoById(_selectedPhotoId);
        Navigator.navigateToCropPhoto(photo, this);
    }

    @OnClick(R.id.edit_frame_button)
    void onEditFrameClick(View view) {
        Photo photo = this.application.getCurrentOrder().getPhotoById(_selectedPhotoId);
        Navigator.navigateToEditPhotoFrame(photo, this);
    }

    @OnClick(R.id.edit_text_button)
    void onEditTextClick(View view) {
        Photo photo = this.application.getCurrentOrder().getPhotoById(_selectedPhotoId);
        Navigator.navigateToEditPhotoText(photo, this);
    }

    @OnClick(R.id.continue_button)
    void onContinueClick(View view) {
        this.finish();
    }

    private void loadPhoto(Photo photo) {
        _photoFrame.setPhoto(photo);
        _photoText.setPhoto(photo);

        // The version signature is part of Glide's cache key, so a renewed signature after a crop
        // loads the rebuilt image from the same path.
        Glide.with(this)
                .load(getFilesDir() + "/orderPhotos/" + photo.getImageBaseFileName())
                .signature(new StringSignature(photo.getVersionSignature()))
                .into(_baseImage);
    }
}
