/*
 * Uploads the given photos of the application's current order, one at a time, on an AsyncTask
 * inside a non-cancelable bottom dialog. onStart starts the task, and onProgressUpdate moves the
 * "n de total fotos" text and the bar after each photo. A normal finish fills the bar and
 * dismisses. The cancel button stops the task and dismisses. An error reported by the API callback
 * cancels the task, and onCancelled then shows the activity's internal error dialog. After
 * dismissal, callers can check wasCancelled.
 */
package com.melrorel.dialogs;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrorel.MelrorelApplication;
import com.melrorel.activities.BaseActivity;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;
import com.melrorel.network.ApiCallback;
import com.melrorel.network.ApiClient;
import com.melrorel.network.ApiResponse;
import com.melrorel.melrorel.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class UploadPhotosDialog extends BaseDialog {

  private BaseActivity _activity;
  private ApiClient _apiClient;
  private Order _currentOrder;
  private ArrayList<Photo> _photosToUpload;
  private UploadPhotosAsync _uploadTask;
  private TextView _progressText;
  private ProgressBar _progressBar;
  /**
   * Set by the cancel button and by onCancelled, so it is true after a user cancel and after an
   * upload error. It stays false only after a normal finish.
   */
  private boolean _cancelled;

  public UploadPhotosDialog(BaseActivity activity, ArrayList<Photo> photosToUpload) {
    super(activity);
    _activity = activity;
    _photosToUpload = photosToUpload;
    _currentOrder = ((MelrorelApplication) activity.getApplication()).getCurrentOrder();
    _apiClient = ((MelrorelApplication) activity.getApplication()).getApiClient();
    setCancelable(false);
  }

  public boolean wasCancelled() {
    return _cancelled;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_upload_photos);

    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);

    ImageView uploadingAnimation = (ImageView) findViewById(R.id.uploading_animation);
    // The image's drawable must be an AnimationDrawable, or this cast throws.
    AnimationDrawable loadingAnimation = (AnimationDrawable) uploadingAnimation.getDrawable();
    loadingAnimation.start();

    _progressText = (TextView) findViewById(R.id.progress_text);
    _progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    _progressBar.setProgress(0);

    Button cancelButton = (Button) findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // After cancel(true), onCancelled runs as well, but it shows no error dialog for this
        // cancel.
        if (_uploadTask != null) {
          _uploadTask.cancel(true);
          _uploadTask = null;
        }

        // Set before the task's onCancelled runs, which is how onCancelled tells a user cancel
        // from an error.
        _cancelled = true;
        UploadPhotosDialog.this.dismiss();
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();

    // onStart can run again if the dialog is shown again. Any earlier task is asked to stop before
    // a new one uploads the same list.
    if (_uploadTask != null) {
      _uploadTask.cancel(true);
    }

    _uploadTask = new UploadPhotosAsync();
    _uploadTask.execute();
  }

  class UploadPhotosAsync extends AsyncTask<Void, Integer, Boolean> {

    /**
     * The 1-based position in the order of the first photo in this batch. For example, with 10
     * order photos and 4 to upload, it is 10 - 4 + 1 = 7, so the text starts at "7 de 10 fotos".
     */
    private int _startPhotoCount;

    public UploadPhotosAsync() {
      // Runs on the UI thread from onStart, after onCreate has set _progressText, so touching the
      // view here is allowed.
      _startPhotoCount = _currentOrder.getPhotos().size() - _photosToUpload.size() + 1;
      _progressText.setText(_startPhotoCount + " de " + _currentOrder.getPhotos().size() + " fotos");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      for (int i = 0; i < _photosToUpload.size(); i++) {
        // Checked once per photo, so a cancel requested during an upload takes effect before the
        // next photo starts.
        if (isCancelled()) {
          return false;
        }

        Photo photo = _photosToUpload.get(i);
        // The photo's position in the order, sent with the upload. indexOf returns -1 if the photo
        // is not in the order's list.
        int photoIndex = _currentOrder.getPhotos().indexOf(photo);
        try {
          FileInputStream inputStream = new FileInputStream(getContext().getFilesDir() + "/orderPhotos/" + photo.getImageFinalFileName());
          // The extension keeps its dot, e.g. ".jpg"; substring(1) passes "jpg" to MimeTypeMap and
          // to the upload, which adds its own dot.
          String fileExtension = photo.getImageFinalFileName().substring(photo.getImageFinalFileName().lastIndexOf("."));
          String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.substring(1));
          // If the response reports an error, the callback cancels this task. The loop then stops
          // at the next isCancelled check, and onCancelled runs instead of onPostExecute.
          _apiClient.uploadPhotoSync(inputStream, fileExtension.substring(1), mimeType, _currentOrder.getId(), photo.getContentHash(), photoIndex, new ApiCallback() {
            @Override
            public void onApiResult(ApiResponse response) {
              if (response.hasError()) {
                UploadPhotosAsync.this.cancel(true);
              }
            }
          });
        } catch (FileNotFoundException e) {
          // Missing local files are skipped
        }

        // Progress is published even when the local file was missing and skipped.
        publishProgress(i);
      }

      return true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
      // Continuing the example, after i = 0 with a start of 7, photos is 8. The text reads "8 de
      // 10 fotos" and the bar shows (8 - 1) / 10 * 100 = 70. Updates happen only while photos is
      // at most the product's photo count.
      int photos = progress[0] + _startPhotoCount + 1;
      if (photos <= _currentOrder.getProduct().getPhotoCount()) {
        _progressText.setText(photos + " de " + _currentOrder.getPhotos().size() + " fotos");
        _progressBar.setProgress((int) (((float) (photos - 1) / _currentOrder.getPhotos().size()) * 100));
      }
    }

    @Override
    protected void onCancelled(Boolean result) {
      // The cancel button sets _cancelled before this runs; only an upload error is shown.
      boolean uploadError = !_cancelled;
      // Marks the dialog as cancelled for wasCancelled, whatever caused the cancellation.
      _cancelled = true;
      UploadPhotosDialog.this.dismiss();
      if (uploadError) {
        // Shown only for an error-triggered cancel, after this dialog is dismissed.
        _activity.getInternalErrorDialog().show();
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // Success path: the bar is filled and the dialog dismissed, leaving _cancelled false.
      _progressBar.setProgress(100);
      UploadPhotosDialog.this.dismiss();
    }
  }
}
