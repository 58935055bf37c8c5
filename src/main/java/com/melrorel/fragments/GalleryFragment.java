package com.melrorel.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrorel.MelrorelApplication;
import com.melrorel.activities.PhotoSelectorActivity;
import com.melrorel.adapters.PhotoSelectorAlbumAdapter;
import com.melrorel.adapters.PhotoSelectorMainPhotoAdapter;
import com.melrorel.lib.Preferences;
import com.melrorel.lib.imageGallery.Album;
import com.melrorel.lib.imageGallery.Image;
import com.melrorel.lib.imageGallery.ImageList;
import com.melrorel.lib.imageGallery.MediaStoreAlbum;
import com.melrorel.lib.imageGallery.MediaStorePhoto;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.melrorel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This Fragment class is intended to display the Gallery (photo library / Camera Roll) when the
 * Photo Selector tab is selected.
 */
public class GalleryFragment extends BaseFragment {

    public static final int REQUEST_READ_EXTERNAL_STORAGE = 1;

    // Constants
    private static final String LOG_TAG = GalleryFragment.class.getSimpleName();
    /**
     * Evaluated once when the class loads, so it always points at the primary external storage
     * root as it was at that time.
     */
    private static final String CAMERA_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    /**
     * MediaStore derives BUCKET_ID from the hash of the lowercased folder path, so this matches
     * the camera folder's bucket without querying for it.
     */
    private static final String CAMERA_BUCKET_ID = String.valueOf(CAMERA_BUCKET_NAME.toLowerCase().hashCode());

    // Instance variables
    private Handler _mainHandler = new Handler(); // Posts UI updates from the worker thread

    private BroadcastReceiver _broadcastReceiver; // SD card change listener
    private boolean _initialized = false;
    private boolean _fragmentActive = false;
    private boolean _mediaScanning = false;
    private boolean _mediaUnmounted = false;

    private ContentObserver _contentObserver; // MediaStore change listener

    // View binding variables
    @BindView(R.id.album_list)
    GridView _albumList; // View for Album Fragment

    @BindView(R.id.photo_list)
    GridView _photoList; // View for opened Album Fragment

    @BindView(R.id.album_name)
    TextView _albumName; // TextView at top displaying Album name

    @BindView(R.id.album_navigator)
    View _albumNavigator; // View at top displaying Album name

    @BindView(R.id.long_press_tooltip)
    View _longPressTooltip; // View displaying a tooltip about long press gesture

    // Adapter variables
    private PhotoSelectorAlbumAdapter _albumAdapter;
    private PhotoSelectorMainPhotoAdapter _photoAdapter;

    private MediaStoreAlbum _openedAlbum; // Selected Album

    private Thread _workerThread;
    private volatile boolean _workerThreadAborted = false;

    /**
     * Holds one album row; uri is the volume it was found on (external or internal), used later to
     * query that bucket's images on the same volume.
     */
    private class Bucket {
        public String id;
        public String name;
        public Uri uri;
        public Bucket(String id, String name, Uri uri) {
            this.id = id;
            this.name = name;
            this.uri = uri;
        }
    }

    /**
     * Initializes this Fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both grids are bound here; the photo grid starts hidden so the album list is the first
        // thing shown.
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ButterKnife.bind(this, view);

        _albumList.setOnItemClickListener(_onAlbumItemClick);
        _photoList.setOnItemClickListener(_onPhotoItemClick);
        _photoList.setOnItemLongClickListener(_onPhotoItemLongClick);
        _photoList.setVisibility(View.GONE);

        return view;
    }

    /**
     * Method for Android 6+. Checks if storage permission needs requesting. If so, shows standard
     * permission dialog. If not, calls initialize().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Storage permission is requested at runtime only from Android 6; earlier versions grant
        // it at install, so initialization can go ahead at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initialize();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            initialize();
        }
    }

    /**
     * Start method.
     */
    @Override
    public void onStart() {
        super.onStart();
        _fragmentActive = true;
        // Before initialization there is no receiver or observer to register, so start() waits for
        // the permission result.
        if (_initialized) {
            start();
        }
    }

    /**
     * Stop method.
     */
    @Override
    public void onStop() {
        super.onStop();
        _fragmentActive = false;
        // Only undoes what start() set up; onStart always runs before onStop, so when initialized
        // the receiver and observer are registered here.
        if (_initialized) {
            // Joins the worker first so nothing it posts can reach the adapters after they are
            // dropped below.
            abortWorkerThread();
            getActivity().unregisterReceiver(_broadcastReceiver);
            getActivity().getContentResolver().unregisterContentObserver(_contentObserver);
            _albumAdapter = null;
            _albumList.setAdapter(null);
            _photoAdapter = null;
            _photoList.setAdapter(null);
        }
    }

    /**
     * Called with the result of the storage permission request. If the permission was granted,
     * initializes this Fragment and starts it when it is active.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty result means the request was interrupted and is treated as a denial.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initialize();
                    // If the fragment is not active yet, onStart will call start() because
                    // _initialized is now true.
                    if (_fragmentActive) {
                        start();
                    }
                }
            }
        }
    }

    /**
     * If on opened Album mode, simply closes the opened Album, otherwise signals unhandled to the
     * Activity so that it can move to another tab or exit the application.
     */
    @Override
    public boolean backKeyPressed() {
        // Returns false only in album list mode, letting the Activity handle the key.
        if (_openedAlbum == null) {
            return false;
        } else {
            closeAlbum();
            return true;
        }
    }

    /**
     * Binds the onBackToAlbumsClick click listener to @+id/back_to_albums
     */
    @OnClick(R.id.back_to_albums)
    void onBackToAlbumsClick() {
        closeAlbum();
    }

    /**
     * Binds the onLongPressTooltipButtonClick click listener to @+id/long_press_tooltip_button
     */
    @OnClick(R.id.long_press_tooltip_button)
    void onLongPressTooltipButtonClick() {
        hideLongPressTooltip();
    }

    /**
     * Adapter click listener for the album_list.
     */
    private AdapterView.OnItemClickListener _onAlbumItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Album album = _albumAdapter.getItem(position);
            openAlbum(album);
        }
    };

    /**
     * Adapter click listener for the photo_list.
     */
    private AdapterView.OnItemClickListener _onPhotoItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoSelectorActivity photoSelectorActivity = (PhotoSelectorActivity) getActivity();
            Photo photo = _photoAdapter.getItem(position);

            // A tap toggles the photo between 0 and 1 copies; higher counts are not set from here.
            if (photoSelectorActivity.photoIsSelected(photo.getId())) {
                photoSelectorActivity.updatePhotoCopies(photo, 0);
            } else {
                photoSelectorActivity.updatePhotoCopies(photo, 1);
            }
            _photoAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Adapter long press click listener for the photo_list.
     */
    private AdapterView.OnItemLongClickListener _onPhotoItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoSelectorActivity photoSelectorActivity = (PhotoSelectorActivity) getActivity();
            Photo photo = _photoAdapter.getItem(position);
            photoSelectorActivity.showPhotoZoom(photo);
            // Returning true consumes the long press so the normal click does not also toggle the
            // selection.
            return true;
        }
    };


    /**
     * Initialization method.
     */
    private void initialize() {
        _broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };

        // Bound to the main handler, so onChange and the mediaChanged() it calls run on the main
        // thread, like the broadcast receiver.
        _contentObserver = new ContentObserver(_mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                mediaChanged(false, isMediaScannerScanning());
            }
        };

        _openedAlbum = null;
        // The first album list load opens the camera album automatically; the worker clears this
        // after doing it once.
        _openCameraAlbum = true;
        _initialized = true;
    }

    private void showLongPressTooltip() {
        // Starting from full transparency makes the view fade in instead of jumping to visible.
        _longPressTooltip.setAlpha(0);
        _longPressTooltip.setVisibility(View.VISIBLE);

        _longPressTooltip.animate()
                .alpha(1)
                .setDuration(500);

        _longPressTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLongPressTooltip();
            }
        });
    }

    private void hideLongPressTooltip() {
        _longPressTooltip.animate()
                .alpha(0)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The seen flag is written only once the fade-out finishes; openAlbum
                        // checks it to avoid showing the tooltip again.
                        MelrorelApplication application = (MelrorelApplication) getActivity().getApplication();
                        _longPressTooltip.setVisibility(View.GONE);

                        SharedPreferences.Editor preferencesEditor = application.getSharedPreferences().edit();
                        preferencesEditor.putBoolean(Preferences.LONG_PRESS_TOOLTIP_SEEN, true);
                        preferencesEditor.commit();
                    }
                });
    }

    /**
     * Sets up listeners for changes on the MediaStore and the SD card, and also restarts the worker
     * thread.
     */
    private void start() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file data URI, and without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("file");
        getActivity().registerReceiver(_broadcastReceiver, intentFilter);

        getActivity().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, _contentObserver);

        // Clears the state from any earlier session so mediaChanged() compares against a fresh
        // baseline.
        _mediaUnmounted = false;
        _mediaScanning = false;
        startWorkerThread();
    }

    /**
     * Opens an album (displays the photos contained within in grid view)
     */
    private void openAlbum(Album album) {
        _albumList.setVisibility(View.GONE);

        // Must be set before resetWorkerThread(), because the worker picks photo mode or album
        // mode from this field. Albums come only from the worker, which builds MediaStoreAlbum.
        _openedAlbum = (MediaStoreAlbum) album;
        resetWorkerThread();

        _albumNavigator.setVisibility(View.VISIBLE);
        _albumName.setText(album.getName());

        _photoList.setVisibility(View.VISIBLE);

        MelrorelApplication application = (MelrorelApplication) getActivity().getApplication();
        if (!application.getSharedPreferences().getBoolean(Preferences.LONG_PRESS_TOOLTIP_SEEN, false)) {
            showLongPressTooltip();
        }
    }

    /**
     * Closes the currently opened album and displays the list of albums within grid view.
     */
    private void closeAlbum() {
        _photoList.setVisibility(View.GONE);

        _albumNavigator.setVisibility(View.GONE);

        // Cleared before the reset so the new worker loads the album list instead of photos.
        _openedAlbum = null;
        resetWorkerThread();

        _albumList.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the worker thread.
     */
    private void startWorkerThread() {
        _workerThreadAborted = false;
        _workerThread = new Thread("Gallery worker thread") {
            @Override
            public void run() {
                workerThreadRun();
            }
        };
        _workerThread.start();
    }

    /**
     * Stops the worker thread, drops pending handler messages and clears the adapters.
     */
    private void abortWorkerThread() {
        // Stop worker thread
        if (_workerThread != null) {
            // The worker only checks this flag between steps, so join() blocks the calling thread
            // until the current step ends.
            _workerThreadAborted = true;
            try {
                _workerThread.join();
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, "worker thread join interrupted");
            }
            _workerThread = null;

            // Dropping pending messages and clearing adapters
            _mainHandler.removeMessages(0);

            // The new worker creates fresh adapters, so clearing here only empties the grid while
            // it reloads.
            if (_albumAdapter != null) {
                _albumAdapter.clear();
                _albumAdapter.notifyDataSetChanged();
            }
            if (_photoAdapter != null) {
                _photoAdapter.clear();
                _photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This method is called when on both OS and MediaStore change. It stops the worker thread and
     * starts it up again to restart potentially interrupted work.
     */
    private void mediaChanged(boolean unmounted, boolean scanning) {
        // A call that leaves both flags unchanged does nothing, so ordinary content changes
        // outside a scan do not restart loading.
        if (unmounted != _mediaUnmounted || scanning != _mediaScanning) {
            abortWorkerThread();
            _mediaUnmounted = unmounted;
            _mediaScanning = scanning;
            // While storage is unmounted no worker runs; a later state change with unmounted false
            // starts it again.
            if (!_mediaUnmounted) {
                startWorkerThread();
            }
        }
    }

    /**
     * This method is basically a wrapper for abortWorkerThread() and startWorkerThread().
     */
    private void resetWorkerThread() {
        abortWorkerThread();
        startWorkerThread();
    }

    /**
     * Method is called when receiving a media broadcast. This method checks which broadcast action
     * was sent and fires off mediaChanged() accordingly.
     */
    private void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            // Unmount and eject are handled the same way: work stops and scanning is treated as
            // finished.
            mediaChanged(true, false);
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
            mediaChanged(false, true);
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            mediaChanged(false, false);
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            mediaChanged(true, false);
        }
    }

    /**
     * This worker thread checks for the media items (API calls) and creates a view based on this
     * data.
     */
    private void workerThreadRun() {
        // Every UI change below is posted to the main handler, which runs posts in order, so the
        // adapter created by the first post exists before any later post uses it.
        if (_openedAlbum != null) { // Loading photos from the selected Album
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _photoAdapter = new PhotoSelectorMainPhotoAdapter(getActivity());
                    _photoList.setAdapter(_photoAdapter);
                }
            });
            // Create basic photo data without dimensions.
            final ArrayList<Photo> photos = new ArrayList<Photo>();
            for (int i = 0; i < _openedAlbum.getImages().getCount(); i++) {
                Image image = _openedAlbum.getImages().getImageAt(i);
                PhotoSelectorActivity photoSelectorActivity = (PhotoSelectorActivity) getActivity();
                Photo photo;
                // If this Photo is already selected, preserve selection count from the Activity holder
                if (photoSelectorActivity.photoIsSelected(Long.toString(image.getId()))) {
                    photo = photoSelectorActivity.getSelectedPhoto(Long.toString(image.getId()));
                } else {
                    photo = new MediaStorePhoto(Long.toString(image.getId()), image.getTitle(),
                            image.getUri(), 0, 0, 0);
                }
                photos.add(photo);
                // Checked after every image so an abort during a large album stops within one
                // item.
                if (_workerThreadAborted) {
                    return;
                }
            }

            // Refresh the gridview again after having loaded basic photo data.
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _photoAdapter.addItems(photos);
                    _photoAdapter.notifyDataSetChanged();
                }
            });
            if (_workerThreadAborted) {
                return;
            }

            // For each Image, load its dimensions and rotation information.
            for (int i = 0; i < _openedAlbum.getImages().getCount(); i++) {
                Image image = _openedAlbum.getImages().getImageAt(i);
                Photo photo = photos.get(i);
                // Only photos created above with 0x0 size are measured; reused selected photos
                // keep their dimensions.
                if (photo.getHeight() == 0 && photo.getWidth() == 0) {
                    photo.updateDimensions(image.getWidth(), image.getHeight());
                }
                photo.setDegreesRotated(image.getDegreesRotated());
                if (_workerThreadAborted) {
                    return;
                }

                // Iterate and update gridview every 500 images loaded.
                if (i % 500 == 0) {
                    _mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _photoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            // Update the gridview after everything.
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _photoAdapter.notifyDataSetChanged();
                }
            });
        } else { // Loading photos from the Gallery (general view)

            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _albumAdapter = new PhotoSelectorAlbumAdapter(getActivity());
                    _albumList.setAdapter(_albumAdapter);
                }
            });

            // Getting the Camera Album
            final ImageList cameraList = new ImageList(getActivity().getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CAMERA_BUCKET_ID);
            if (_workerThreadAborted) {
                return;
            }

            // Add the Camera Album to list of Photo Selector Albums.
            if (!cameraList.isEmpty()) {
                final MediaStoreAlbum cameraAlbum = new MediaStoreAlbum(CAMERA_BUCKET_ID,
                        getString(R.string.photo_selector_camera_album), cameraList);
                // Only the first load does this; opening the album resets the worker to load
                // photos, so the rest of the album list is not built now. It is built when the
                // album is closed.
                if (_openCameraAlbum) {
                    _openCameraAlbum = false;
                    _mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            openAlbum(cameraAlbum);
                        }
                    });
                    return;
                }
                // Posted before the other buckets so the camera album is always first in the grid,
                // ahead of the name-sorted list.
                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _albumAdapter.addItem(cameraAlbum);
                        _albumAdapter.notifyDataSetChanged();
                    }
                });
            }
            if (_workerThreadAborted) {
                return;
            }

            // Now loading all the other albums
            List<Bucket> buckets = getBuckets();

            if (_workerThreadAborted) {
                return;
            }

            for (Bucket bucket : buckets) {
                // Skip the Camera Bucket and null buckets
                if (bucket.id == null || bucket.id.equals(CAMERA_BUCKET_ID)) {
                    continue;
                }

                ImageList imageList = new ImageList(getActivity().getContentResolver(), bucket.uri, bucket.id);
                if (_workerThreadAborted) {
                    return;
                }

                final MediaStoreAlbum album = new MediaStoreAlbum(bucket.id, bucket.name, imageList);

                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _albumAdapter.addItem(album);
                        _albumAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Gets all the media information from the external and internal storage and returns them as a sorted list of Buckets
     */
    private List<Bucket> getBuckets() {
        List<Bucket> buckets = new ArrayList<>();

        // External and internal results are merged and then sorted together by display name, so
        // the volume a bucket comes from does not affect its position.
        buckets.addAll(getBucketIdsFrom(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        buckets.addAll(getBucketIdsFrom(MediaStore.Images.Media.INTERNAL_CONTENT_URI));

        Collections.sort(buckets, new Comparator<Bucket>() {
            @Override
            public int compare(Bucket bucket1, Bucket bucket2) {
                return bucket1.name.compareTo(bucket2.name);
            }
        });

        return buckets;
    }

    /**
     * Gets a list of Buckets from the given media contents Uri
     *
     * @return List of Buckets containing the the bucketId and bucketName of each bucket.
     */
    private List<Bucket> getBucketIdsFrom(Uri contentsUri) {
        // The distinct parameter asks the provider for unique rows, giving one row per bucket
        // instead of one per image.
        final Uri uri = contentsUri.buildUpon().appendQueryParameter("distinct", "true").build();
        // Empty files and formats other than JPEG and PNG do not count toward any bucket.
        final String selection = "_size > 0 AND mime_type IN (\"image/jpeg\", \"image/png\")";
        final String orderBy = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC";
        final String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        final Cursor cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(), uri, projection, selection, null, orderBy);
        try {
            List<Bucket> buckets = new ArrayList<>();
            while (cursor.moveToNext()) {
                final String bucketId = cursor.getString(0);
                final String bucketName = cursor.getString(1);
                // Stores the plain volume URI, without the distinct parameter, for the later
                // per-bucket image query.
                buckets.add(new Bucket(bucketId, bucketName, contentsUri));
            }
            return buckets;
        } finally {
            cursor.close();
        }
    }

    /**
     * Queries the MediaStore for the volume the Media Scanner is working on.
     *
     * @return A boolean depending on if the Media Scanner is scanning for media or not.
     */
    private boolean isMediaScannerScanning() {
        boolean result = false;
        // While a scan runs, the scanner URI returns one row naming the volume being scanned; with
        // no row the result stays false.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.getMediaScannerUri(),
                new String[]{MediaStore.MEDIA_SCANNER_VOLUME}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                // Only a scan of the external volume counts, since that is the volume the content
                // observer watches.
                result = "external".equals(cursor.getString(0));
            }
            cursor.close();
        }
        return result;
    }

    private boolean _openCameraAlbum = true;
}
