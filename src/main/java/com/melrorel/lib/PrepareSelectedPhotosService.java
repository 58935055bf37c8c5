/*
 * Prepares selected photos for an order by copying or downloading each into an app-private
 * directory, then rendering a base and thumbnail image for every selected copy on a fixed-size
 * thread pool while the caller waits. prepare clears the directory and dispatches by photo type.
 * Media store photos are copied from their content URI. Facebook and Instagram photos are
 * downloaded to a temporary file and renamed with an extension taken from the Content-Type header.
 * Each path ends in createPhotoModels, which adds order photos and queues rendering tasks that
 * count down a latch shared with prepare. The pool, HTTP client and directory are instance state
 * shared by every call.
 */
package com.melrorel.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.melrorel.lib.imageGallery.FacebookPhoto;
import com.melrorel.lib.imageGallery.InstagramPhoto;
import com.melrorel.lib.imageGallery.MediaStorePhoto;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.model.Order;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PrepareSelectedPhotosService {

    /**
     * Used as both core and maximum pool size, so a 4-core device renders with exactly 4 threads.
     */
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * Core threads are not retired unless core timeout is enabled, and core equals maximum here,
     * so this keep-alive has no visible effect.
     */
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    private Context _context;
    /**
     * Unbounded queue, so execute never rejects for lack of capacity; rejection happens only after
     * the pool is shut down.
     */
    private final BlockingQueue<Runnable> _generateImagesWorkQueue;
    private SyncHttpClient _httpClient;
    private ThreadPoolExecutor _generateImagesThreadPool;

    public PrepareSelectedPhotosService(Context context) {
        _context = context;
        _generateImagesWorkQueue = new LinkedBlockingQueue<Runnable>();

        _httpClient = new SyncHttpClient();

        _generateImagesThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES,
                KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, _generateImagesWorkQueue);
    }

    /**
     * Blocks until the latch reaches zero. The latch starts at the product's photo count, and a
     * successfully rendered copy counts it down once; an error counts it down to zero.
     */
    public void prepare(Collection<Photo> photos, final Order order, final Runnable onPhotoPreparedCallback,
            final Runnable onPhotoErrorCallback) throws IOException {
        final File photosDir = new File(_context.getFilesDir() + "/orderPhotos" );
        photosDir.mkdirs();
        clearPhotosCache(photosDir);
        order.clearPhotos();

        // The count comes from the product, not from the photos passed in. For example, a product
        // needing 10 photos and two photos with 5 selected copies each yields 10 rendering tasks,
        // which together release the wait.
        final CountDownLatch doneSignal = new CountDownLatch(order.getProduct().getPhotoCount());

        // Wraps the caller's error callback. It cancels pending downloads, stops the pool (running
        // tasks are interrupted and queued ones dropped), deletes copied files, notifies, and then
        // releases the wait below. After this the pool accepts no more tasks.
        final Runnable photoErrorCallback = new Runnable() {
            @Override
            public void run() {
                _httpClient.cancelAllRequests(true);
                _generateImagesThreadPool.shutdownNow();

                clearPhotosCache(photosDir);
                onPhotoErrorCallback.run();
                // countDown lowers the count by one per call, so the latch is drained in a loop. A
                // remaining count of 7 takes seven calls, after which the await in prepare
                // returns.
                while (doneSignal.getCount() > 0) {
                    doneSignal.countDown();
                }
            }
        };

        // Photos of any other Photo subclass match no branch and are skipped.
        for(Photo photo : photos) {
            try {
                if (photo instanceof MediaStorePhoto) {
                    MediaStorePhoto mediaStorePhoto = (MediaStorePhoto)photo;
                    prepareMediaStorePhoto(photosDir, mediaStorePhoto, order, doneSignal,
                            onPhotoPreparedCallback, photoErrorCallback);
                }
                else if (photo instanceof FacebookPhoto) {
                    FacebookPhoto facebookPhoto = (FacebookPhoto)photo;
                    prepareFacebookPhoto(photosDir, facebookPhoto, order, doneSignal,
                            onPhotoPreparedCallback, photoErrorCallback);
                }
                else if (photo instanceof InstagramPhoto) {
                    InstagramPhoto instagramPhoto = (InstagramPhoto)photo;
                    prepareInstagramPhoto(photosDir, instagramPhoto, order, doneSignal,
                            onPhotoPreparedCallback, photoErrorCallback);
                }
            } catch (IOException ex) {
                // Only IOException escapes the helpers, which handle their own copy or download
                // failures. Files already copied are deleted before the exception reaches the
                // caller.
                clearPhotosCache(photosDir);
                throw ex;
            }
        }

        try {
            // Waits until rendering tasks have counted down the product's photo count, or until
            // the error runnable has drained the latch.
            doneSignal.await();
        } catch (InterruptedException e) {
            // On interruption the copied files and the order's photos are cleared, and the method
            // returns without throwing, with the thread's interrupt flag set again.
            clearPhotosCache(photosDir);
            order.clearPhotos();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Deletes only the direct children of the directory. listFiles returns null when the directory
     * is missing or is not a directory, and then nothing is deleted.
     */
    private void clearPhotosCache(File photosDir) {
        File[] files = photosDir.listFiles();
        if (files != null) {
            for(File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Copies the content URI's stream into a file named with a random UUID and an extension from
     * the resolver's MIME type. Any failure while opening or copying runs the error runnable and
     * returns without creating order photos. Only a failure while closing the input stream is
     * thrown.
     */
    private void prepareMediaStorePhoto(File photosDir, MediaStorePhoto photo,
            Order order, CountDownLatch doneSignal, Runnable onPhotoPreparedCallback,
            Runnable onPhotoErrorCallback) throws IOException {
        InputStream is = null;

        String fileExtension;
        String photoName;

        try {
            is = _context.getContentResolver().openInputStream(photo.getImageUri());
            String mimeType = _context.getContentResolver().getType(photo.getImageUri());
            // getExtensionFromMimeType returns null for an unknown or null type, and the
            // concatenation below then yields a name ending in ".null".
            fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            photoName = UUID.randomUUID().toString();

            File inputFile = new File( photosDir, photoName +"."+ fileExtension );
            // The output stream is closed before createPhotoModels runs, so rendering reads a
            // complete file.
            try (FileOutputStream outputStream = new FileOutputStream(inputFile)) {
                copyStream(is, outputStream);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            onPhotoErrorCallback.run();
            return;
        } finally {
            if (is != null) {
                is.close();
            }
        }

        createPhotoModels(photo, order, doneSignal, onPhotoPreparedCallback, onPhotoErrorCallback,
                fileExtension, photoName);
    }

    /**
     * Downloads the image source into a ".tmp" file under a random UUID name. On success the file
     * is renamed with the extension of the response type, and order photos are created using the
     * width and height the FacebookPhoto already holds. On failure the error runnable runs.
     */
    private void prepareFacebookPhoto(final File photosDir, final FacebookPhoto photo,
            final Order order, final CountDownLatch doneSignal,
            final Runnable onPhotoPreparedCallback, final Runnable onPhotoErrorCallback) throws IOException {
        final String photoName = UUID.randomUUID().toString();
        final File tempFile = new File(photosDir, photoName +".tmp");

        _httpClient.get(photo.getImageSource(), new FileAsyncHttpResponseHandler(tempFile, false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                onPhotoErrorCallback.run();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                String mimeType = "image/jpeg";

                // Header names are compared exactly and the last matching header wins. Without any
                // match the type stays image/jpeg, giving the extension "jpg".
                for (int i = 0; i < headers.length; i++) {
                    if (headers[i].getName().equals("Content-Type")) {
                        mimeType = headers[i].getValue();
                    }
                }

                String photoExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                // The new name must match the name createPhotoModels records, since rendering
                // locates the file by that name.
                tempFile.renameTo(new File(photosDir, photoName +"."+ photoExtension));

                createPhotoModels(photo, order, doneSignal, onPhotoPreparedCallback,
                        onPhotoErrorCallback, photoExtension, photoName);
            }
        });
    }

    /**
     * Follows the same download and rename steps as the Facebook path. It then also reads the
     * image's real dimensions from the saved file and stores them in the photo before order photos
     * are created.
     */
    private void prepareInstagramPhoto(final File photosDir, final InstagramPhoto photo,
                                     final Order order, final CountDownLatch doneSignal,
                                     final Runnable onPhotoPreparedCallback, final Runnable onPhotoErrorCallback) throws IOException {
        final String photoName = UUID.randomUUID().toString();
        final File tempFile = new File(photosDir, photoName +".tmp");

        _httpClient.get(photo.getFullImageUrl(), new FileAsyncHttpResponseHandler(tempFile, false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                onPhotoErrorCallback.run();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                String mimeType = "image/jpeg";

                for (int i = 0; i < headers.length; i++) {
                    if (headers[i].getName().equals("Content-Type")) {
                        mimeType = headers[i].getValue();
                    }
                }

                String photoExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                tempFile.renameTo(new File(photosDir, photoName +"."+ photoExtension));

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is decoded, which fills outWidth and outHeight without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photosDir +"/"+ photoName +"."+ photoExtension, options);

                // Must run before createPhotoModels, which reads getWidth and getHeight for each
                // order photo.
                photo.setWidth(options.outWidth);
                photo.setHeight(options.outHeight);

                createPhotoModels(photo, order, doneSignal, onPhotoPreparedCallback,
                        onPhotoErrorCallback, photoExtension, photoName);
            }
        });
    }

    /**
     * Adds one order photo per selected copy. Every copy shares the same file name and the photo's
     * size and rotation. Each copy gets one rendering task. With 3 copies there are three addPhoto
     * calls and three tasks, each counting the latch down once after writing both images. A render
     * IOException runs the error runnable instead of counting down.
     */
    private void createPhotoModels(final Photo photo, final Order order,
            final CountDownLatch doneSignal, final Runnable onPhotoPreparedCallback,
            final Runnable onPhotoErrorCallback, String fileExtension, String photoName) {
        for (int i = 0; i < photo.getSelectedCopies(); i++) {
            final com.melrorel.model.Photo orderPhoto = order.addPhoto(photoName + "." + fileExtension, photo.getWidth(),
                    photo.getHeight(), photo.getDegreesRotated());

            try {
                // The pool rejects work after the error runnable has shut it down. That runnable
                // has already drained the latch, so the wait in prepare is released either way.
                _generateImagesThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PhotoUtils.createPhotoBaseImage(orderPhoto, _context);
                            PhotoUtils.createPhotoThumbnailImage(orderPhoto, _context);
                        } catch (IOException e) {
                            onPhotoErrorCallback.run();
                            return;
                        }

                        // Counted only after both the base image and the thumbnail are written,
                        // and before the progress callback runs.
                        doneSignal.countDown();

                        onPhotoPreparedCallback.run();
                    }
                });
            } catch (RejectedExecutionException rejected) {
                // ignore, nothing to be done
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
     * owns both.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

}
