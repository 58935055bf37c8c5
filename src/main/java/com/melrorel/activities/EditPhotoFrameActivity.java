/*
 * Lets the user choose a frame style and colour for one photo of the current order, previews each
 * choice live, and writes the result back to the order. onCreate reads the Photo from the intent,
 * records its original frame type and colour, and connects a horizontal list of frame types and a
 * colour selector whose listeners change _photo's frame info and redraw the preview. Cancel
 * compares _photo against the recorded originals to decide whether to ask before finishing.
 * Continue finds the order's photos that share the same image file and copies the edited frame
 * onto this one or all of them, regenerating thumbnails before saving the order.
 */
package com.melrorel.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.melrorel.adapters.PhotoFrameAdapter;
import com.melrorel.dialogs.ConfirmationDialog;
import com.melrorel.dialogs.MessageWith2ActionsDialog;
import com.melrorel.lib.PhotoUtils;
import com.melrorel.lib.RecyclerViewClickListener;
import com.melrorel.model.Photo;
import com.melrorel.model.PhotoFrameInfo;
import com.melrorel.melrorel.R;
import com.melrorel.views.ColorSelector;
import com.melrorel.views.PhotoFrameView;
import com.melrorel.views.PhotoTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditPhotoFrameActivity extends BaseActivity {

    @BindView(R.id.frame_list)
    RecyclerView _frameList;
    @BindView(R.id.base_image)
    ImageView _baseImage;
    @BindView(R.id.photo_frame)
    PhotoFrameView _photoFrame;
    @BindView(R.id.photo_text)
    PhotoTextView _photoText;
    @BindView(R.id.color_selector)
    ColorSelector _colorSelector;

    /**
     * Edits are made on this instance; saveChangesAndExit copies its frame type and colour onto
     * the order's matching photos.
     */
    private Photo _photo;
    private List<Integer> _frameTypes;
    private PhotoFrameAdapter _photoFrameAdapter;

    /**
     * Snapshot taken before any edit, used by onCancelClick to detect unsaved changes.
     */
    private int _originalFrameType;
    private int _originalFrameColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_photo_frame);
        initializeToolbar(R.string.edit_photo_frame_title);
        ButterKnife.bind(this);

        _photo = getIntent().getParcelableExtra("photo");

        _frameTypes = new ArrayList<>();
        // Frame types 0 through 10, eleven entries, with each value equal to its index so a list
        // position maps straight to a frame type.
        for (int i = 0; i <= 10; i++) {
            _frameTypes.add(i);
        }

        _originalFrameType = _photo.getFrameInfo().getFrameType();
        _originalFrameColor = _photo.getFrameInfo().getColor();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        _frameList.setLayoutManager(linearLayoutManager);
        _photoFrameAdapter = new PhotoFrameAdapter(this, _frameTypes, _photo.getProduct(), _onSelectedFrameClick);

        if (_photo.getFrameInfo().getFrameType() != PhotoFrameInfo.NO_FRAME) {
            // Uses the frame type as the list position, which holds because value equals index; a
            // photo with NO_FRAME starts with no item preselected.
            _photoFrameAdapter.setSelectedPosition(_photo.getFrameInfo().getFrameType());
        }

        _frameList.setAdapter(_photoFrameAdapter);
        _photoFrameAdapter.notifyDataSetChanged();

        _colorSelector.setOnColorChangeListener(_onColorChangeListener);
        _colorSelector.setSelectedColor(_originalFrameColor);

        _photoFrame.setPhoto(_photo);
        _photoText.setPhoto(_photo);

        // The version signature makes Glide treat each version of the file as a separate cache
        // entry, so after updateVersionSignature the old cached bitmap is not reused.
        Glide.with(this)
                .load(getFilesDir() + "/orderPhotos/" + _photo.getImageBaseFileName())
                .signature(new StringSignature(_photo.getVersionSignature()))
                .into(_baseImage);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-changes check as the cancel button; the view argument
        // is null here.
        onCancelClick(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                onCancelClick(null);
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @OnClick(R.id.cancel_button)
    void onCancelClick(View v) {
        // Compares current values rather than tracking edits, so changing the colour and then
        // picking the original again finishes without asking.
        if (_originalFrameType == _photo.getFrameInfo().getFrameType() &&
                _originalFrameColor == _photo.getFrameInfo().getColor()) {
            finish();
            return;
        }

        final ConfirmationDialog dialog = new ConfirmationDialog(this, "¿Está seguro que desea descartar los cambios en esta foto?",
                "Continuar editando", "Descartar cambios");
        // Dismissing the dialog discards the changes; dismissing it without the listener keeps the
        // user editing
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // The dismiss listener is removed before dismissing; in the other order onDismiss would
        // call finish() and close the screen on this path too.
        dialog.setConfirmationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.continue_button)
    void onContinueClick(View v) {
        // Collects every order photo whose image file name matches this one's. For example, three
        // prints of the same image give three entries.
        final ArrayList<Photo> copies = new ArrayList<>();
        for (Photo photo : application.getCurrentOrder().getPhotos()) {
            if(photo.getImageFileName().equals(_photo.getImageFileName())) {
                copies.add(photo);
            }
        }

        // A single match is just this photo, so the changes are saved without asking.
        if (copies.size() == 1) {
            saveChangesAndExit(copies);
            return;
        }

        final MessageWith2ActionsDialog dialog = new MessageWith2ActionsDialog(this, "Esta foto contiene copias. ¿Desea aplicar los cambios a esta foto o a todas las copias?",
                "Solo esta foto", "Todas las copias");
        dialog.setAction1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                ArrayList<Photo> photoOnly = new ArrayList<>();
                // Looks up the order's own instance by id so the change is written to the photo
                // held by the order.
                photoOnly.add(application.getCurrentOrder().getPhotoById(_photo.getId()));
                saveChangesAndExit(photoOnly);
            }
        });
        dialog.setAction2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveChangesAndExit(copies);
            }
        });
        dialog.show();
    }

    /**
     * For each photo, copies the edited frame type and colour, bumps the version signature so
     * cached images refresh, and regenerates its thumbnail. On an IOException it shows a message
     * and returns without saving the order or finishing; photos updated earlier in the loop keep
     * their new values in memory.
     */
    private void saveChangesAndExit(ArrayList<Photo> photos) {
        for (Photo photo : photos) {
            photo.getFrameInfo().setFrameType(_photo.getFrameInfo().getFrameType());
            photo.getFrameInfo().setColor(_photo.getFrameInfo().getColor());
            photo.updateVersionSignature();

            try {
                PhotoUtils.createPhotoThumbnailImage(photo, this);
            }
            catch (IOException e) {
                this.getMessageDialog("Ha ocurrido un problema al guardar la imagen").show();
                return;
            }
        }

        // Reached only when every thumbnail was created, so the order is saved once after the
        // whole batch.
        application.saveCurrentOrder();
        finish();
    }

    private RecyclerViewClickListener _onSelectedFrameClick = new RecyclerViewClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            _photoFrameAdapter.setSelectedPosition(position);
            // The whole list is refreshed so the highlight moves from the old item to the new one.
            _photoFrameAdapter.notifyDataSetChanged();

            // The first entry of the list stands for "no frame"
            int frameType = _frameTypes.get(position);
            // Tapping position 3 stores frame type 3, while position 0 stores NO_FRAME instead of
            // 0.
            if (frameType == 0) {
                frameType = PhotoFrameInfo.NO_FRAME;
            }

            _photo.getFrameInfo().setFrameType(frameType);
            // Schedules a redraw of the preview so the new choice appears at once.
            _photoFrame.invalidate();
        }
    };

    private ColorSelector.OnColorChangeListener _onColorChangeListener = new ColorSelector.OnColorChangeListener() {
        @Override
        public void onColorChange(int color) {
            _photo.getFrameInfo().setColor(color);
            _photoFrame.invalidate();
        }
    };
}
