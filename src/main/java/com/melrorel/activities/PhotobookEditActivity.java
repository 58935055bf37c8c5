/*
 * Shows the current order's photos as a two-page book that the user flips with a curl animation.
 * From here the user can jump to a page, open a photo for editing, reorder photos or go on to
 * complete the order. PageProvider builds each leaf's front and back textures from cover drawables
 * or photo thumbnails. The curl view's index listener and the seek bar listener keep the slider,
 * the floating page number and the shown leaf in step. The _pageIndexChanging flag stops a jump
 * started from the slider from writing back to the slider.
 */
package com.melrorel.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrorel.dialogs.MessageWith2ActionsDialog;
import com.melrorel.lib.Navigator;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;
import com.melrorel.melrorel.R;

import fi.harism.curl.CurlPage;
import fi.harism.curl.CurlView;

public class PhotobookEditActivity extends BaseActivity
{
    private static final String LOG_TAG = PhotobookEditActivity.class.getSimpleName();

    @BindView(R.id.curl) CurlView _curlView;
    @BindView(R.id.page_seekbar) SeekBar _pageSeekbar;
    @BindView(R.id.page_indicator) TextView _pageIndicator;

    private PageProvider _pageProvider;
    /**
     * True only while the seek bar is moving the curl view, so that the index listener ignores the
     * change it causes.
     */
    private boolean _pageIndexChanging = false;
    private MessageWith2ActionsDialog _confirmPhotobookOrderDialog;

//********************************
// Activity Events Implementation
//********************************

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_edit);
        initializeToolbar(R.string.photobook_edit_title);

        ButterKnife.bind(this);

        _pageProvider = new PageProvider();
        _curlView.setPageProvider(_pageProvider);
        // Starts on leaf 1, the first photo leaf after the front cover.
        _curlView.setCurrentIndex(1);
        _curlView.setViewMode(CurlView.SHOW_TWO_PAGES);

        _curlView.setBackgroundColor(Color.TRANSPARENT);

        _curlView.setTapListener(_curlTapListener);
        _curlView.setMargins(0.0f, 0.25f, 0.0f, 0.25f);

        _curlView.setIndexChangeListener(_curlPageChangeListener);
        // The listener is invoked by hand so that the slider and page number reflect the starting
        // leaf before any flip happens.
        _curlPageChangeListener.onChange(1);

        _pageSeekbar.setOnSeekBarChangeListener(_onPageSeekChangeListener);

        // Opening the screen records the edit step on the order and saves it.
        application.getCurrentOrder().setCurrentStep(Order.Steps.EditProduct);
        application.saveCurrentOrder();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The curl view receives the activity's pause and resume so that its rendering follows the
        // activity lifecycle.
        _curlView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        _curlView.onResume();
    }

//******************************
// Events
//******************************

    @OnClick(R.id.sort_photos_button) void onSortPhotosButtonClick()
    {
        Navigator.navigateToPhotobookSort(this);
    }

    @OnClick(R.id.continue_button) void onContinueButtonClick(View view)
    {
        // The first action dismisses the dialog and moves the order on; the second action only
        // dismisses it. The dialog is kept in a field because both listeners need to reach it.
        _confirmPhotobookOrderDialog = getMessageWith2ActionsDialog(getString(R.string.photobook_edit_confirm_message),
                getString(R.string.photobook_edit_confirm_yes_button), getString(R.string.photobook_edit_confirm_no_button),
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        _confirmPhotobookOrderDialog.dismiss();
                        completeOrder();
                    }
                }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        _confirmPhotobookOrderDialog.dismiss();
                    }
                });

        _confirmPhotobookOrderDialog.setAction2IsCancel(true);
        _confirmPhotobookOrderDialog.show();
    }

//******************************
// Methods
//******************************

    private void completeOrder()
    {
        // With an access token the user goes straight to completing the order. Otherwise the
        // signup screen opens with the complete-order intent passed as the "activityIntent" extra,
        // and a fade replaces the default transition.
        if (apiClient.hasAccessToken())
            Navigator.navigateToCompleteOrder(this);
        else
        {
            Intent activityIntent = new Intent(this, CompleteOrderActivity.class);
            Intent intent = new Intent(PhotobookEditActivity.this, SignupRequiredActivity.class);
            intent.putExtra("activityIntent", activityIntent);

            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Places the indicator over the thumb: the bar's x, plus its left padding, plus the thumb's
     * left bound, minus the indicator's pivot x. The label turns the progress percent back into a
     * leaf number; for example, 7 leaves at progress 14 gives round(0.98) = 1.
     */
    private void setPageSeekIndicatorPosition(int progress)
    {
        Rect thumbRect = _pageSeekbar.getThumb().getBounds();

        _pageIndicator.setX(_pageSeekbar.getX() + _pageSeekbar.getPaddingLeft() + thumbRect.left - _pageIndicator.getPivotX());
        _pageIndicator.setText(Integer.toString(Math.round(_pageProvider.getPageCount() * progress / 100.0f)));
    }

    private void hidePageSeekIndicator()
    {
        // Fades the indicator out over 500 ms, then sets it GONE when the animation ends. A view
        // animation does not change the view's own alpha, so without GONE the indicator would show
        // again once the fade finished.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                _pageIndicator.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });

        _pageIndicator.startAnimation(fadeOut);
    }

    //********************************
// Nested Classes
//********************************

    private class PageProvider implements CurlView.PageProvider
    {
        @Override
        public int getPageCount()
        {
            // The leaf count is half the product's photo count rounded up, plus the two cover
            // leaves. For example, 10 photos give 5 + 2 = 7 leaves, and 5 photos give 3 + 2 = 5.
            return (int) Math.ceil(application.getCurrentOrder().getProduct().getPhotoCount() / 2.0f) + 2;
        }

        /**
         * Scales a drawable to the page size and shades it. An even pageIndex gets a gradient from
         * 40-alpha black to clear over the first twentieth of the width. An odd pageIndex is first
         * mirrored horizontally, then gets the gradient over a third of the width. A gray line is
         * then drawn at the left edge.
         */
        private Bitmap loadDrawableBitmap(int width, int height, int drawableResource, int pageIndex)
        {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableResource);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

            LinearGradient grad;

            if (pageIndex % 2 == 0)
                grad = new LinearGradient(0.0f, 0.0f, width / 20.0f, 0.0f, Color.argb(40, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP);
            else
            {
                Matrix mirrorMatrix = new Matrix();
                mirrorMatrix.preScale(-1.0f, 1.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mirrorMatrix, false);

                grad = new LinearGradient(0.0f, 0.0f, width / 3.0f, 0.0f, Color.argb(40, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();

            paint.setDither(true);
            paint.setShader(grad);
            // The rectangle skips one pixel at each side, which leaves the left edge for the gray
            // line drawn next.
            canvas.drawRect(1, 0, width - 1, height, paint);
            paint = new Paint();
            paint.setColor(Color.rgb(93, 93, 93));
            canvas.drawLine(0, 0, 1, height, paint);

            return bitmap;
        }

        private Bitmap loadPhotoBitmap(int width, int height, int index)
        {
            Bitmap bitmap;

            // Past the end of the photo list the result is null. With an odd photo count, the back
            // of the last photo leaf lands here; for example, 5 photos ask for index 5 on leaf 3.
            if (index >= application.getCurrentOrder().getPhotos().size())
                bitmap = null;
            else
            {
                Photo photo = application.getCurrentOrder().getPhotos().get(index);

                // Thumbnails are read from the orderPhotos folder in app-private storage,
                // stretched to the page size and shaded with the same parity rule as
                // loadDrawableBitmap.
                bitmap = BitmapFactory.decodeFile(getFilesDir() + "/orderPhotos/" + photo.getImageThumbFileName());
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

                LinearGradient grad;

                if (index % 2 == 0)
                    grad = new LinearGradient(0.0f, 0.0f, width / 20.0f, 0.0f,
                            Color.argb(40, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP);
                else
                {
                    Matrix mirrorMatrix = new Matrix();
                    mirrorMatrix.preScale(-1.0f, 1.0f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mirrorMatrix, false);

                    grad = new LinearGradient(0.0f, 0.0f, width / 3.0f, 0.0f,
                            Color.argb(40, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP);
                }

                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();

                paint.setDither(true);
                paint.setShader(grad);
                canvas.drawRect(1, 0, width - 1, height, paint);
                paint = new Paint();
                paint.setColor(Color.rgb(93, 93, 93));
                canvas.drawLine(0, 0, 1, height, paint);
            }

            return bitmap;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index)
        {
            page.setColor(Color.WHITE, CurlPage.SIDE_FRONT);
            page.setColor(Color.WHITE, CurlPage.SIDE_BACK);

            // Leaf 0 is the front cover and the last leaf is the back cover. Both pass index*2 for
            // the front and index*2+1 for the back, so the front is even and unmirrored and the
            // back is odd and mirrored.
            if (index == 0) // Cover
            {
                Bitmap cover = loadDrawableBitmap(width, height, R.drawable.photobook_cover_front, index * 2);
                Bitmap blank = loadDrawableBitmap(width, height, R.drawable.photobook_cover_back, index * 2 + 1);
                page.setTexture(cover, CurlPage.SIDE_FRONT);
                page.setTexture(blank, CurlPage.SIDE_BACK);
            }
            else if (index == getPageCount() - 1) // Back cover
            {
                Bitmap blank = loadDrawableBitmap(width, height, R.drawable.photobook_back_cover_front, index * 2);
                Bitmap edited = loadDrawableBitmap(width, height, R.drawable.photobook_back_cover_back, index * 2 + 1);

                page.setTexture(blank, CurlPage.SIDE_FRONT);
                page.setTexture(edited, CurlPage.SIDE_BACK);
            }
            else // Normal page
            {
                // Leaf n holds photos (n-1)*2 and (n-1)*2+1, which skips the cover leaf. For
                // example, leaf 2 shows photos 2 and 3, and the odd one is mirrored for the back
                // side.
                Bitmap first = loadPhotoBitmap(width, height, (index - 1) * 2);
                Bitmap second = loadPhotoBitmap(width, height, (index - 1) * 2 + 1);

                page.setTexture(second, CurlPage.SIDE_BACK);
                page.setTexture(first, CurlPage.SIDE_FRONT);
            }

        }
    }

    //******************************
    // Listeners
    //******************************

    private CurlView.TapListener _curlTapListener = new CurlView.TapListener()
    {
        @Override
        public void onTap(int curlPageIndex)
        {
            // The tapped index is shifted by two to get a photo position, so a tap on index 2
            // opens photo 0. Indexes outside the product's photo count are ignored.
            int photoIndex = curlPageIndex - 2;

            if (photoIndex >= 0 && photoIndex < application.getCurrentOrder().getProduct().getPhotoCount())
            {
                Photo photo = application.getCurrentOrder().getPhotos().get(photoIndex);
                Navigator.navigateToEditPhoto(photo, PhotobookEditActivity.this);
            }
        }
    };

    private CurlView.IndexChangeListener _curlPageChangeListener = new CurlView.IndexChangeListener()
    {
        @Override
        public void onChange(final int index)
        {
            // Changes caused by the seek bar are skipped, so the bar is not rewritten while the
            // user's jump is applied.
            if (!_pageIndexChanging)
            {
                // runOnUiThread runs the view updates on the UI thread, at once if the call is
                // already on it.
                PhotobookEditActivity.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Progress is the leaf's share of the leaf count in percent, truncated;
                        // for example, leaf 1 of 7 gives 14. The indicator is then shown and
                        // immediately faded out.
                        _pageSeekbar.setProgress((int) ((float) index / _pageProvider.getPageCount() * 100.0F));
                        setPageSeekIndicatorPosition(_pageSeekbar.getProgress());

                        _pageIndicator.setVisibility(View.VISIBLE);
                        hidePageSeekIndicator();
                    }
                });
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener _onPageSeekChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        // This runs for every progress change, from the user or from setProgress, so the indicator
        // follows the thumb either way.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setPageSeekIndicatorPosition(progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // The indicator stays visible for the whole drag while onProgressChanged keeps moving
            // it.
            setPageSeekIndicatorPosition(_pageSeekbar.getProgress());
            _pageIndicator.setVisibility(View.VISIBLE);
        }

        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Converts the released progress to a leaf and jumps there; for example, 50 percent of
            // 7 leaves gives round(3.5) = 4. The flag is set around setCurrentIndex so that an
            // index change reported during that call does not move the bar back.
            hidePageSeekIndicator();
            _pageIndexChanging = true;
            _curlView.setCurrentIndex(Math.round(_pageProvider.getPageCount() * _pageSeekbar.getProgress() / 100.0f));

            _pageIndexChanging = false;
        }
    };
}
