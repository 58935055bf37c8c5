/*
 * Screen for placing, styling and removing text overlays on one order photo before it is saved.
 * The Photo arrives through the intent, and each of its text infos is cloned into a
 * PhotoTextInfoEditableView stacked in _textCanvas. The last child of that canvas is the one the
 * size seekbar, color selector and font list act on, so adding or removing text re-syncs those
 * tools to the new last child. Cancel compares the canvas against the photo's own text infos to
 * decide whether to ask before discarding. Continue writes the non-default text infos to this
 * photo or to every copy sharing its image file, rebuilds the thumbnail and saves the order.
 */
package com.melrorel.activities;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.melrorel.adapters.EditPhotoTextFontAdapter;
import com.melrorel.dialogs.ConfirmationDialog;
import com.melrorel.dialogs.EditPhotoTextDialog;
import com.melrorel.dialogs.MessageWith2ActionsDialog;
import com.melrorel.lib.PhotoUtils;
import com.melrorel.lib.RecyclerViewClickListener;
import com.melrorel.model.Font;
import com.melrorel.model.Fonts;
import com.melrorel.model.Photo;
import com.melrorel.model.PhotoTextInfo;
import com.melrorel.melrorel.R;
import com.melrorel.views.ColorSelector;
import com.melrorel.views.PhotoFrameView;
import com.melrorel.views.PhotoTextInfoEditableView;

import java.io.IOException;
import java.util.ArrayList;

public class EditPhotoTextActivity extends BaseActivity {
    @BindView(R.id.base_image)
    ImageView _baseImage;
    @BindView(R.id.photo_frame)
    PhotoFrameView _photoFrame;
    @BindView(R.id.text_canvas)
    FrameLayout _textCanvas;
    @BindView(R.id.size_selector)
    FrameLayout _sizeSelector;
    @BindView(R.id.size_button)
    Button _sizeButton;
    @BindView(R.id.size_seekbar)
    SeekBar _sizeSeekbar;
    @BindView(R.id.size_indicator)
    TextView _sizeIndicator;
    @BindView(R.id.color_selector)
    ColorSelector _colorSelector;
    @BindView(R.id.color_button)
    Button _colorButton;
    @BindView(R.id.font_selector)
    RecyclerView _fontSelector;
    @BindView(R.id.font_button)
    Button _fontButton;

    /**
     * Baseline for the cancel dirty check, and the source of the product and file names. It is not
     * what saveChangesAndExit writes to; those photos are looked up in the current order.
     */
    private Photo _photo;
    /**
     * List order defines the adapter positions, so a clicked position indexes straight into this
     * list and initializeToolsFor searches it to find the selected index.
     */
    private ArrayList<Font> _fonts;
    private EditPhotoTextFontAdapter _fontAdapter;

    /**
     * Bounds of the size scale shown to the user: seekbar progress 0 maps to 8 and 100 maps to
     * 120. MAX also sets the pixel size of one point, as photo width / 360.
     */
    private static int USER_TEXTSIZE_MIN = 8;
    private static int USER_TEXTSIZE_MAX = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_photo_text);
        initializeToolbar(R.string.edit_photo_text_title);
        // Must follow setContentView, because binding looks the ids up in the inflated layout;
        // every @BindView field is null before this call.
        ButterKnife.bind(this);

        // The rest of onCreate dereferences _photo, so callers must always put a "photo"
        // parcelable in the intent.
        _photo = getIntent().getParcelableExtra("photo");
        _photoFrame.setPhoto(_photo);

        // Attached before initializeToolsFor runs, so its setProgress call also reaches
        // onProgressChanged whenever the value changes, which reapplies the rounded size to the
        // last child.
        _colorSelector.setOnColorChangeListener(_onColorChangeListener);
        _sizeSeekbar.setOnSeekBarChangeListener(_onSizeChangeListener);

        // Added in display order; the list appears left to right in the horizontal RecyclerView
        // set up below.
        _fonts = new ArrayList<>();
        _fonts.add(Fonts.OPTIMA);
        _fonts.add(Fonts.COMMSCRIPT);
        _fonts.add(Fonts.CURLZ);
        _fonts.add(Fonts.HENNYPENNY);
        _fonts.add(Fonts.CAVIAR);
        _fonts.add(Fonts.HAETTENS);

        _fonts.add(Fonts.GRAND_HOTEL);
        _fonts.add(Fonts.SORIA);

        _fonts.add(Fonts.AMARANTH);
        _fonts.add(Fonts.TWOISBETTER);
        _fonts.add(Fonts.FONTIN);
        _fonts.add(Fonts.ARCHITECTS);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        _fontSelector.setLayoutManager(linearLayoutManager);
        _fontAdapter = new EditPhotoTextFontAdapter(this, _fonts, _onSelectedFontClick);
        _fontSelector.setAdapter(_fontAdapter);

        // Each view works on a clone, while _photo's own entries stay as the list that
        // onCancelClick compares the views against, index by index in this same order.
        for (PhotoTextInfo textInfo : _photo.getTextInfos()) {
            PhotoTextInfo clonedTextInfo = (PhotoTextInfo) textInfo.clone();

            PhotoTextInfoEditableView editableView = new PhotoTextInfoEditableView(this, _photo.getProduct(), clonedTextInfo);
            editableView.setListener(_photoTextInfoEditableListener);
            _textCanvas.addView(editableView);
        }

        // Only the last view is made editable and drives the tools. When the photo has no text
        // yet, a default text info is appended so the tools always have a target; onCancelClick
        // treats that trailing default as unchanged.
        if (_textCanvas.getChildCount() > 0) {
            PhotoTextInfoEditableView lastChild = (PhotoTextInfoEditableView) _textCanvas.getChildAt(_textCanvas.getChildCount() - 1);
            lastChild.setEditable(true);
            initializeToolsFor(lastChild);
        } else {
            PhotoTextInfoEditableView editableView = new PhotoTextInfoEditableView(this, _photo.getProduct(), PhotoTextInfo.defaultFor(_photo.getProduct()));
            editableView.setEditable(true);
            editableView.setListener(_photoTextInfoEditableListener);
            _textCanvas.addView(editableView);
            initializeToolsFor(editableView);
        }

        // The version signature is part of Glide's cache key, so after saveChangesAndExit calls
        // updateVersionSignature the image is reloaded rather than served from the cache.
        Glide.with(this).load(getFilesDir() + "/orderPhotos/" + _photo.getImageBaseFileName()).signature(new StringSignature(_photo.getVersionSignature())).into(_baseImage);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-changes check as the cancel button; the view argument
        // is unused there, so null is fine.
        onCancelClick(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar home arrow also uses the cancel path, so no exit skips the discard
            // prompt.
            case android.R.id.home:
                onCancelClick(null);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @OnClick(R.id.cancel_button)
    void onCancelClick(View view) {
        // Example: the photo has 2 text infos and the canvas has 3 children whose last is still
        // default; the count check leaves dirty false, and the loop below compares only the first
        // 2 pairs.
        boolean dirty = false;

        if (_photo.getTextInfos().size() != _textCanvas.getChildCount()) {
            // Can be dirty due to:
            //   - Photo text infos added or removed
            //   - A new photo text info changed from default

            if (_photo.getTextInfos().size() + 1 == _textCanvas.getChildCount()) {
                if (!((PhotoTextInfoEditableView) _textCanvas.getChildAt(_textCanvas.getChildCount() - 1)).getTextInfo().isDefault()) {
                    dirty = true;
                }
            } else {
                dirty = true;
            }
        }

        // Runs only when the counts match or there is exactly one extra default view at the end;
        // in both cases index i exists on the canvas for every original entry, and a trailing
        // default view is never compared.
        if (!dirty) {
            int i = 0;
            for (PhotoTextInfo textInfo : _photo.getTextInfos()) {
                PhotoTextInfoEditableView editableView = (PhotoTextInfoEditableView) _textCanvas.getChildAt(i);
                if (!textInfo.equals(editableView.getTextInfo())) {
                    dirty = true;
                    break;
                }

                i++;
            }
        }

        if (!dirty) {
            // Nothing differs from the photo's text infos, so the screen closes without a prompt.
            finish();
        } else {
            final ConfirmationDialog dialog = new ConfirmationDialog(this, "¿Está seguro que desea descartar los cambios en esta foto?", "Continuar editando", "Descartar cambios");
            // While this listener is attached, dismissing the dialog finishes the activity without
            // saving anything.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface theDialog) {
                    finish();
                }
            });
            // The dismiss listener is removed first, so this choice keeps the user editing.
            dialog.setConfirmationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @OnClick(R.id.continue_button)
    void onContinueClick(View view) {

        // Collects every photo in the current order that uses the same image file, the edited one
        // included, so a size of 1 means no other photo shares the file.
        final ArrayList<Photo> copies = new ArrayList<>();
        for (Photo otherPhoto : application.getCurrentOrder().getPhotos()) {
            if (otherPhoto.getImageFileName().equals(_photo.getImageFileName())) {
                copies.add(otherPhoto);
            }
        }

        if (copies.size() == 1) {
            saveChangesAndExit(copies);
        } else {
            final MessageWith2ActionsDialog dialog = new MessageWith2ActionsDialog(this, "Esta foto contiene copias. ¿Desea aplicar los cambios a esta foto o a todas las copias?", "Solo esta foto", "Todas las copias");
            dialog.setAction1OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    ArrayList<Photo> photoOnly = new ArrayList<>();
                    // Looks up the order's own instance by id rather than using _photo from the
                    // intent, so the change lands on the object that saveCurrentOrder persists.
                    photoOnly.add(application.getCurrentOrder().getPhotoById(_photo.getId()));

                    saveChangesAndExit(photoOnly);
                }
            });

            dialog.setAction2OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    saveChangesAndExit(copies);
                }
            });

            dialog.show();
        }
    }

    /**
     * For each photo, replaces its text infos with those of the canvas views that are no longer
     * default, so an untouched placeholder is never saved. The signature is updated before the
     * thumbnail is rebuilt so Glide reloads the image. On an IOException the method shows a
     * message and returns without saving the order or finishing; photos handled earlier in the
     * loop keep their new text infos in memory.
     */
    private void saveChangesAndExit(ArrayList<Photo> photos) {
        for (Photo photo : photos) {
            photo.getTextInfos().clear();

            for (int i = 0; i < _textCanvas.getChildCount(); i++) {
                PhotoTextInfoEditableView editableView = (PhotoTextInfoEditableView) _textCanvas.getChildAt(i);
                if (!editableView.getTextInfo().isDefault()) {
                    photo.getTextInfos().add(editableView.getTextInfo());
                }
            }

            photo.updateVersionSignature();
            try {
                PhotoUtils.createPhotoThumbnailImage(photo, this);
            } catch(IOException ioEx) {
                getMessageDialog("Ha ocurrido un problema al guardar la imagen").show();
                return;
            }
        }

        // Saves the order once, after every photo has its new text and thumbnail, and then leaves
        // the screen.
        application.saveCurrentOrder();
        finish();
    }

    @OnClick(R.id.add_text_button)
    void onAddTextClick(View view) {
        // At most one default view may exist, and only at the end: if the last view is still
        // default, nothing is added. Otherwise that view is locked so the new one is the only
        // editable view.
        if (_textCanvas.getChildCount() > 0) {
            PhotoTextInfoEditableView lastChild = (PhotoTextInfoEditableView) _textCanvas.getChildAt(_textCanvas.getChildCount() - 1);
            if (lastChild.getTextInfo().isDefault()) {
                return;
            } else {
                lastChild.setEditable(false);
            }
        }

        PhotoTextInfoEditableView editableView = new PhotoTextInfoEditableView(this, _photo.getProduct(), PhotoTextInfo.defaultFor(_photo.getProduct()));
        editableView.setEditable(true);
        editableView.setListener(_photoTextInfoEditableListener);
        _textCanvas.addView(editableView);
        initializeToolsFor(editableView);
    }

    @OnClick(R.id.size_button)
    void onSizeClick(View view) {
        // The size, color and font panels are mutually exclusive: this closes the other two, then
        // toggles its own panel. The pressed color marks the open panel's button.
        _colorSelector.setVisibility(View.INVISIBLE);
        _colorButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        _fontSelector.setVisibility(View.INVISIBLE);
        _fontButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);

        if (_sizeSelector.getVisibility() == View.VISIBLE) {
            _sizeSelector.setVisibility(View.INVISIBLE);
            _sizeButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        } else {
            _sizeSelector.setVisibility(View.VISIBLE);
            _sizeButton.setBackgroundResource(R.color.edit_photo_submenu_button_background_pressed);
        }
    }

    @OnClick(R.id.size_increment_button)
    void onSizeIncrementClick(View view) {
        // Steps 10 progress units, clamped to 100; on the user scale that is 112 × 10 / 100 = 11.2
        // points. The explicit size update also covers a tap at 100, where setProgress leaves the
        // value unchanged and so fires no callback.
        _sizeSeekbar.setProgress(Math.min(_sizeSeekbar.getProgress() + 10, 100));
        updateEditTextTextSize();

        // Shows the indicator above the new thumb position, then fades it out, because a button
        // tap has no touch-tracking events to hide it.
        setSizeSeekIndicatorPosition(_sizeSeekbar.getProgress());
        _sizeIndicator.setVisibility(View.VISIBLE);
        hideSizeSeekIndicator();
    }

    @OnClick(R.id.size_decrement_button)
    void onSizeDecrementClick(View view) {
        // Mirror of the increment step, clamped at 0 so the size never drops below
        // USER_TEXTSIZE_MIN.
        _sizeSeekbar.setProgress(Math.max(_sizeSeekbar.getProgress() - 10, 0));
        updateEditTextTextSize();

        setSizeSeekIndicatorPosition(_sizeSeekbar.getProgress());
        _sizeIndicator.setVisibility(View.VISIBLE);
        hideSizeSeekIndicator();
    }

    @OnClick(R.id.color_button)
    void onColorClick(View view) {
        _sizeSelector.setVisibility(View.INVISIBLE);
        _sizeButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        _fontSelector.setVisibility(View.INVISIBLE);
        _fontButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);

        if (_colorSelector.getVisibility() == View.VISIBLE) {
            _colorSelector.setVisibility(View.INVISIBLE);
            _colorButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        } else {
            _colorSelector.setVisibility(View.VISIBLE);
            _colorButton.setBackgroundResource(R.color.edit_photo_submenu_button_background_pressed);
        }
    }

    @OnClick(R.id.font_button)
    void onFontClick(View view) {
        _sizeSelector.setVisibility(View.INVISIBLE);
        _sizeButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        _colorSelector.setVisibility(View.INVISIBLE);
        _colorButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);

        if (_fontSelector.getVisibility() == View.VISIBLE) {
            _fontSelector.setVisibility(View.INVISIBLE);
            _fontButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        } else {
            _fontSelector.setVisibility(View.VISIBLE);
            _fontButton.setBackgroundResource(R.color.edit_photo_submenu_button_background_pressed);
        }
    }

    private PhotoTextInfoEditableView.Listener _photoTextInfoEditableListener = new PhotoTextInfoEditableView.Listener() {
        @Override
        public void onEdit(View view) {
            final PhotoTextInfoEditableView editableView = (PhotoTextInfoEditableView) view;
            // Opens the editor on the view's current text; the view changes only when the dialog
            // reports done, so closing it any other way leaves the text as it was.
            final EditPhotoTextDialog dialog = new EditPhotoTextDialog(EditPhotoTextActivity.this, editableView.getTextInfo().getText());
            dialog.setOnDoneListener(new EditPhotoTextDialog.DoneListener() {
                @Override
                public void onDone(String newText) {
                    editableView.changeText(newText);
                }
            });

            dialog.show();
        }

        @Override
        public void onRemove(View view) {
            // All panels are closed because they may still show the removed view's settings. If
            // views remain, the new last one becomes editable and the tools are re-synced to it.
            // If none remain, the color, font and size handlers do nothing until add-text creates
            // a view.
            _textCanvas.removeView(view);

            _colorSelector.setVisibility(View.INVISIBLE);
            _colorButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
            _fontSelector.setVisibility(View.INVISIBLE);
            _fontButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
            _sizeSelector.setVisibility(View.INVISIBLE);
            _sizeButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);

            if (_textCanvas.getChildCount() > 0) {
                PhotoTextInfoEditableView lastChild = (PhotoTextInfoEditableView) _textCanvas.getChildAt(_textCanvas.getChildCount() - 1);
                lastChild.setEditable(true);
                initializeToolsFor(lastChild);
            }
        }
    };

    private ColorSelector.OnColorChangeListener _onColorChangeListener = new ColorSelector.OnColorChangeListener() {
        @Override
        public void onColorChange(int newColor) {
            // Color changes go only to the last view, and are ignored when the canvas is empty.
            if (_textCanvas.getChildCount() != 0) {
                PhotoTextInfoEditableView lastChild = (PhotoTextInfoEditableView) _textCanvas.getChildAt(_textCanvas.getChildCount() - 1);
                lastChild.changeColor(newColor);
            }
        }
    };

    private RecyclerViewClickListener _onSelectedFontClick = new RecyclerViewClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // With an empty canvas the click is ignored entirely, including the highlight, so the
            // list never shows a selection that no view has.
            if (_textCanvas.getChildCount() != 0) {
                _fontAdapter.setSelectedPosition(position);
                _fontAdapter.notifyDataSetChanged();

                PhotoTextInfoEditableView lastChild = (PhotoTextInfoEditableView) _textCanvas.getChildAt(_textCanvas.getChildCount() - 1);
                lastChild.changeFont(_fonts.get(position).getFile());
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener _onSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for drags and for setProgress calls alike, because fromUser is ignored, so any
            // change of the seekbar value resizes the last view.
            setSizeSeekIndicatorPosition(progress);
            updateEditTextTextSize();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The indicator appears only while a drag is in progress, and onStopTrackingTouch
            // fades it out again.
            setSizeSeekIndicatorPosition(_sizeSeekbar.getProgress());
            _sizeIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            hideSizeSeekIndicator();
        }
    };

    // One user size point spans a fixed fraction of the photo width
    private int textSizeToUserTextSize(int textSize) {
        // Integer division: a photo 1800 px wide gives 1800 / 360 = 5 px per point, so a text size
        // of 100 px maps to 20 points and 103 px also maps to 20 (truncated).
        int userSizePointPx = _photo.getProduct().getPhotoWidth() / (USER_TEXTSIZE_MAX * 3);
        return (int) (textSize / (float) userSizePointPx);
    }

    private int userTextSizeToTextSize(int userSize) {
        // Inverse of textSizeToUserTextSize with the same per-point pixel size; at 1800 px width,
        // 20 points gives 100 px, so converting 103 px and back yields 100.
        int userSizePointPx = _photo.getProduct().getPhotoWidth() / (USER_TEXTSIZE_MAX * 3);
        return userSize * userSizePointPx;
    }

    private void initializeToolsFor(PhotoTextInfoEditableView editableView) {
        // Copies the view's color, size and font into the tools and closes every panel, so the
        // tools always show the view that will receive their changes.
        _colorSelector.setSelectedColor(editableView.getTextInfo().getColor());

        int userSize = textSizeToUserTextSize(editableView.getTextInfo().getTextSize());
        // Maps points onto 0–100 progress: 20 points gives (20 − 8) / 112 × 100 = 10.7, rounded to
        // 11. SeekBar clamps values outside its range, so sizes below 8 or above 120 points land
        // at 0 or 100.
        _sizeSeekbar.setProgress(Math.round(((((float) userSize - USER_TEXTSIZE_MIN) / (USER_TEXTSIZE_MAX - USER_TEXTSIZE_MIN)) * 100.0f)));

        // Reset first so that no font is highlighted when the view's font file is not in _fonts.
        _fontAdapter.setSelectedPosition(-1);
        int i = 0;
        for (Font font : _fonts) {
            if (font.getFile().equals(editableView.getTextInfo().getFont())) {
                _fontAdapter.setSelectedPosition(i);
                break;
            }
            i++;
        }

        _colorSelector.setVisibility(View.INVISIBLE);
        _colorButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        _fontSelector.setVisibility(View.INVISIBLE);
        _fontButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        _sizeSelector.setVisibility(View.INVISIBLE);
        _sizeButton.setBackgroundResource(R.drawable.edit_photo_submenu_button_background);
        // Notified last, after the new selected position is set, so the list redraws with the
        // right highlight.
        _fontAdapter.notifyDataSetChanged();
    }

    private void setSizeSeekIndicatorPosition(int progress) {
        Rect thumbRect = _sizeSeekbar.getThumb().getBounds();
        // Places the indicator over the thumb: the thumb bounds are relative to the seekbar's
        // padded content, so the bar's x and left padding are added, and the pivot x is subtracted
        // to line the indicator up with the thumb.
        _sizeIndicator.setX(_sizeSeekbar.getX() + _sizeSeekbar.getPaddingLeft() + thumbRect.left - _sizeIndicator.getPivotX());
        // Shows points for the progress, truncated: progress 11 gives 112 × 0.11 + 8 = 20.32,
        // shown as "20".
        _sizeIndicator.setText(Integer.toString((int) (((USER_TEXTSIZE_MAX - USER_TEXTSIZE_MIN) * progress / 100.0f) + USER_TEXTSIZE_MIN)));
    }

    private void hideSizeSeekIndicator() {
        // An AlphaAnimation does not keep the view faded once it ends, so the end callback sets
        // GONE to keep the indicator hidden after the 500 ms accelerating fade.
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _sizeIndicator.setVisibility(View.GONE);
            }
        });

        _sizeIndicator.startAnimation(fadeOut);
    }

    private void updateEditTextTextSize() {
        if (_textCanvas.getChildCount() != 0) {
            // Progress to points, rounded: progress 11 gives 20.32, which rounds to 20; at 1800 px
            // width that becomes 20 × 5 = 100 px on the last view. Does nothing when the canvas is
            // empty.
            int userSize = Math.round(((USER_TEXTSIZE_MAX - USER_TEXTSIZE_MIN) * _sizeSeekbar.getProgress() / 100.0f) + USER_TEXTSIZE_MIN);
            int newTextSize = userTextSizeToTextSize(userSize);
            PhotoTextInfoEditableView lastChild = (PhotoTextInfoEditableView) _textCanvas.getChildAt(_textCanvas.getChildCount() - 1);
            lastChild.changeTextSize(newTextSize);
        }
    }
}
