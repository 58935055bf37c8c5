/*
 * Renders an order photo into three JPEG files in the app's orderPhotos folder. The first is a
 * screen-sized base image of the cropped photo. The second is a half-size thumbnail built from
 * that base, and the third is a final image at full product size. Each path decodes a bitmap with
 * a power-of-two sample size and draws it through a matrix built from the crop's rotation, scale
 * and offset, then may composite a frame asset and rotated text boxes. The thumbnail decodes the
 * base file, so createPhotoBaseImage must have run first or decoding throws FileNotFoundException.
 */
package com.melrorel.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Display;
import android.view.WindowManager;

import com.melrorel.model.Photo;
import com.melrorel.model.PhotoCropInfo;
import com.melrorel.model.PhotoFrameInfo;
import com.melrorel.model.PhotoTextInfo;
import com.melrorel.model.Product;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhotoUtils {
    public static void createPhotoBaseImage(Photo photo, Context context) throws IOException {
        Product product = photo.getProduct();
        // Largest scale that fits the product inside the display; e.g. a 3000x2000 product on a
        // 1080x1920 screen gives min(0.36, 0.96) = 0.36, so the base image is 1080x720.
        float canvasToScreenMultiplier = getCanvasToScreenMultiplier(product.getPhotoWidth(), product.getPhotoHeight(), context);
        int baseImageWidth = (int) (product.getPhotoWidth() * canvasToScreenMultiplier);
        int baseImageHeight = (int) (product.getPhotoHeight() * canvasToScreenMultiplier);
        // Uses the rotated photo size, because the crop may turn the photo before it fills the
        // product area.
        int photoSampleSize = getSampleSize(photo.getRotatedWidth(), photo.getRotatedHeight(), baseImageWidth, baseImageHeight);
        Bitmap finalImageBitmap = decodePhotoBitmap(photo, context, photoSampleSize);
        // The matrix maps the subsampled decode into product coordinates; the postScale after it
        // then shrinks product coordinates to screen size, so the two calls must stay in this
        // order.
        Matrix transformationMatrix = getPhotoTransformationMatrix(photo, photoSampleSize);
        scaleMatrix(transformationMatrix, canvasToScreenMultiplier);
        finalImageBitmap = applyMatrixToBitmap(finalImageBitmap, transformationMatrix, baseImageWidth, baseImageHeight);
        saveBitmapToFile(finalImageBitmap, context.getFilesDir() + "/orderPhotos/" + photo.getImageBaseFileName());
    }

    public static void createPhotoThumbnailImage(Photo photo, Context context) throws IOException {
        Product product = photo.getProduct();
        // The thumbnail is half the base image size on each axis.
        float reduceMultiplier = 0.5f;
        float canvasToScreenMultiplier = getCanvasToScreenMultiplier(product.getPhotoWidth(), product.getPhotoHeight(), context);
        int photoThumbWidth = (int) (product.getPhotoWidth() * canvasToScreenMultiplier * reduceMultiplier);
        int photoThumbHeight = (int) (product.getPhotoHeight() * canvasToScreenMultiplier * reduceMultiplier);
        int baseImageWidth = (int) (product.getPhotoWidth() * canvasToScreenMultiplier);
        int baseImageHeight = (int) (product.getPhotoHeight() * canvasToScreenMultiplier);
        // Sampling from base size down to thumb size gives a ratio of about 2, so the base file is
        // usually decoded at half resolution.
        int photoSampleSize = getSampleSize(baseImageWidth, baseImageHeight, photoThumbWidth, photoThumbHeight);

        Bitmap thumbImageBitmap = decodePhotoBaseBitmap(photo, context, photoSampleSize);
        // Frame and texts size themselves from the bitmap they receive, so they line up with the
        // subsampled base without further scaling.
        if(photo.getFrameInfo().getFrameType() != PhotoFrameInfo.NO_FRAME) {
            thumbImageBitmap = applyFrame(thumbImageBitmap, product, photo.getFrameInfo().getFrameType(), photo.getFrameInfo().getColor(), context);
        }
        if(photo.getTextInfos().size() > 0) {
            thumbImageBitmap = applyTexts(thumbImageBitmap, product, photo.getTextInfos(), context);
        }
        // Subsampled decoding can miss the exact target by rounding, so a final resize forces the
        // thumbnail dimensions.
        thumbImageBitmap = Bitmap.createScaledBitmap(thumbImageBitmap, photoThumbWidth, photoThumbHeight, true);

        saveBitmapToFile(thumbImageBitmap, context.getFilesDir() + "/orderPhotos/" + photo.getImageThumbFileName());
    }

    public static void createPhotoImage(Photo photo, Context context) throws IOException {
        Product product = photo.getProduct();
        // Full-resolution decode with sample size 1, so the matrix works directly in product
        // pixels and the output is exactly the product size.
        Bitmap finalImageBitmap = decodePhotoBitmap(photo, context, 1);
        Matrix transformationMatrix = getPhotoTransformationMatrix(photo, 1);
        finalImageBitmap = applyMatrixToBitmap(finalImageBitmap, transformationMatrix, product.getPhotoWidth(), product.getPhotoHeight());
        if(photo.getFrameInfo().getFrameType() != PhotoFrameInfo.NO_FRAME) {
            finalImageBitmap = applyFrame(finalImageBitmap, product, photo.getFrameInfo().getFrameType(), photo.getFrameInfo().getColor(), context);
        }
        if(photo.getTextInfos().size() > 0) {
            finalImageBitmap = applyTexts(finalImageBitmap, product, photo.getTextInfos(), context);
        }
        // Saved at quality 100, unlike the base and thumbnail, which use the default of 80.
        saveBitmapToFile(finalImageBitmap, context.getFilesDir() + "/orderPhotos/" + photo.getImageFinalFileName(), 100);
    }

    /**
     * Returns a new bitmap with the base drawn first and then each text box on top in list order;
     * the input bitmap is left unchanged.
     */
    public static Bitmap applyTexts(Bitmap baseImageBitmap, Product product, List<PhotoTextInfo> textInfos, Context context) {
        // Converts text geometry from product units to pixels of this bitmap; e.g. a 3000-wide
        // product drawn on a 1080-wide bitmap gives 0.36.
        float photoToBaseImageMultiplier = getScaledToFitMultiplier(product.getPhotoWidth(), product.getPhotoHeight(), baseImageBitmap.getWidth(), baseImageBitmap.getHeight());
        Bitmap finalImageBitmap = Bitmap.createBitmap(baseImageBitmap.getWidth(), baseImageBitmap.getHeight(), baseImageBitmap.getConfig());

        Canvas canvas = new Canvas(finalImageBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        //Draw base image
        canvas.drawBitmap(baseImageBitmap, 0, 0, paint);

        //Draw texts
        for(PhotoTextInfo textInfo : textInfos) {
            int textWidth = (int) (textInfo.getWidth() * photoToBaseImageMultiplier);
            int textHeight = (int) (textInfo.getHeight() * photoToBaseImageMultiplier);

            Bitmap textBitmap = createTextBitmap(textInfo, photoToBaseImageMultiplier, context);
            // Text info stores a centre point, so the unrotated top-left corner is the centre
            // minus half the scaled box size.
            float left = textInfo.getCenterX() * photoToBaseImageMultiplier - textWidth / 2f;
            float top = textInfo.getCenterY() * photoToBaseImageMultiplier - textHeight / 2f;

            Matrix m = new Matrix();
            // Rotates about the text bitmap's own centre first, then moves it into place, so the
            // box turns in place rather than around the image origin.
            m.postRotate(textInfo.getDegreesRotated(), textWidth / 2f, textHeight / 2f);
            m.postTranslate(left, top);

            canvas.drawBitmap(textBitmap, m, paint);
            // Each text bitmap is used only for this one draw, so it is recycled straight away.
            textBitmap.recycle();
        }

        // Detaches the canvas so the returned bitmap is no longer bound to it.
        canvas.setBitmap(null);
        return finalImageBitmap;
    }

    /**
     * Same as the four-argument form with an empty fallback, so an empty text renders nothing.
     */
    public static Bitmap createTextBitmap(PhotoTextInfo textInfo, float scale, Context context) {
        return createTextBitmap(textInfo, scale, context, "");
    }

    /**
     * Renders one text box into a transparent ARGB bitmap of the scaled box size, wrapped and
     * centred horizontally by the layout and centred vertically by padding.
     */
    public static Bitmap createTextBitmap(PhotoTextInfo textInfo, float scale, Context context, String defaultText) {
        TextPaint textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(textInfo.getColor());
        textPaint.setTextSize(textInfo.getTextSize() * scale);
        textPaint.setAntiAlias(true);
        // getFont() is used as an asset path, and the typeface is loaded from assets again on
        // every call.
        textPaint.setTypeface(Typeface.create(Typeface.createFromAsset(context.getAssets(),textInfo.getFont()), Typeface.NORMAL));

        int textWidth = (int) (textInfo.getWidth() * scale);
        int textHeight = (int) (textInfo.getHeight() * scale);

        String text = textInfo.getText();
        // Only an empty string falls back to defaultText; the text must be non-null for isEmpty to
        // run.
        if(text.isEmpty()) {
            text = defaultText;
        }

        // Wraps lines at the box width, with a spacing multiplier of 1, no extra spacing, and font
        // padding included.
        StaticLayout sl = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        Bitmap textBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);

        // Vertical centring; e.g. a 100-pixel box holding a 60-pixel layout gets a 20-pixel top
        // offset. A layout taller than the box gets 0, and its excess falls off the bottom of the
        // bitmap.
        int paddingTop = (int) ((textHeight - sl.getHeight()) / 2f);
        paddingTop = Math.max(paddingTop, 0);
        if(paddingTop > 0) {
            canvas.translate(0, paddingTop);
        }
        sl.draw(canvas);

        canvas.setBitmap(null);

        return textBitmap;
    }

    /**
     * Draws a frame, sized to the base bitmap, over a copy of the base and returns the new bitmap.
     */
    public static Bitmap applyFrame(Bitmap baseImageBitmap, Product product, int frameType, int frameColor, Context context) {
        Bitmap frameBitmap = createFrameBitmap(baseImageBitmap.getWidth(), baseImageBitmap.getHeight(), product, frameType, frameColor, context);
        Bitmap finalImageBitmap = Bitmap.createBitmap(baseImageBitmap.getWidth(), baseImageBitmap.getHeight(), baseImageBitmap.getConfig());

        Canvas canvas = new Canvas(finalImageBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        canvas.drawBitmap(baseImageBitmap, 0, 0, paint);
        canvas.drawBitmap(frameBitmap, 0, 0, paint);

        canvas.setBitmap(null);
        return finalImageBitmap;
    }

    /**
     * Creates and returns frame bitmap
     * @param outWidth Width of image on which frame will be applied
     * @param outHeight Height of image on which frame will be applied
     * @param frameType Frame Type
     * @param frameColor Frame Color
     * @param context Context
     * @return Bitmap of frame
     */
    public static Bitmap createFrameBitmap(int outWidth, int outHeight, Product product, int frameType, int frameColor, Context context) {
        int frameSampleSize;

        Bitmap frameBitmap = null;

        try {
            // Frame assets are looked up as frames/<product type>/<frame type>.png.
            InputStream frameStream = context.getAssets().open("frames/" + product.getType() + "/" + frameType + ".png");
            // The sample size is computed from the product dimensions, not from the asset's own
            // size, before the exact resize below.
            frameSampleSize = PhotoUtils.getSampleSize(product.getPhotoWidth(), product.getPhotoHeight(), outWidth, outHeight);
            BitmapFactory.Options frameOptions = new BitmapFactory.Options();
            frameOptions.inSampleSize = frameSampleSize;
            frameOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            frameBitmap = BitmapFactory.decodeStream(frameStream, null, frameOptions);
            frameStream.close();

            // The copy yields a mutable bitmap, which setPixels needs when recolouring below.
            if(frameBitmap.getWidth() == outWidth && frameBitmap.getHeight() == outHeight) {
                frameBitmap = frameBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            else {
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, outWidth, outHeight, true);
            }

            // White keeps the asset colours.
            if(frameColor != Color.WHITE) {
                // Recolouring swaps only pixels that are exactly opaque white for frameColor;
                // near-white antialiased edge pixels keep their asset colour.
                int[] colorArray = new int[frameBitmap.getWidth() * frameBitmap.getHeight()];
                frameBitmap.getPixels(colorArray, 0, frameBitmap.getWidth(), 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
                for(int i = 0; i < colorArray.length; i++) {
                    if(colorArray[i] == Color.WHITE) {
                        colorArray[i] = frameColor;
                    }
                }
                frameBitmap.setPixels(colorArray, 0, frameBitmap.getWidth(), 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
            }

        } catch (IOException e) {
            // The error is only printed; the method returns whatever frameBitmap held at that
            // point, which is null if the asset could not be opened.
            e.printStackTrace();
        }

        return frameBitmap;
    }

    /**
     * Writes a JPEG at quality 80.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException{
        saveBitmapToFile(bitmap, path, 80);
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path, int quality) throws IOException {
        FileOutputStream out = null;
        try {
            // Errors while opening or compressing are printed rather than thrown.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // out stays null only when the stream could not be opened, so only that case is reported
        // as an IOException; a failed compress after a successful open is only logged.
        if(out == null)
            throw new IOException("Cannot create file: " + path);
    }

    /**
     * Takes the whole-number ratio on each axis and keeps the smaller one, rounded down to a power
     * of two; e.g. 4000x3000 to 1080x720 gives min(3, 4) = 3, which becomes 2. A result of 0 (base
     * smaller than requested) becomes 1. Requested sizes must be non-zero.
     */
    public static int getSampleSize(int baseWidth, int baseHeight, int requestedWidth, int requestedHeight) {
        int sampleSize = Math.min(baseHeight / requestedHeight, baseWidth / requestedWidth);
        return sampleSize == 0 ? 1 : Integer.highestOneBit(sampleSize);
    }

    /**
     * Fits the product inside the default display's reported pixel size.
     */
    public static float getCanvasToScreenMultiplier(int photoWidth, int photoHeight, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return getScaledToFitMultiplier(photoWidth, photoHeight, size.x, size.y);
    }

    /**
     * Scale at which the photo covers the whole canvas, possibly overflowing one axis; e.g.
     * 400x300 onto 200x200 gives max(0.5, 0.667) = 0.667.
     */
    public static float getScaledToCropMultiplier(int photoWidth, int photoHeight, int canvasWidth, int canvasHeight) {
        return Math.max( (float) canvasWidth / photoWidth, (float) canvasHeight / photoHeight);
    }

    /**
     * Scale at which the photo fits fully inside the canvas; the same 400x300 onto 200x200 gives
     * min(0.5, 0.667) = 0.5.
     */
    public static float getScaledToFitMultiplier(int photoWidth, int photoHeight, int canvasWidth, int canvasHeight) {
        return Math.min((float) canvasWidth / photoWidth, (float) canvasHeight / photoHeight);
    }

    /**
     * Rotating about the origin can push the photo into negative coordinates. Translating by the
     * rotated bounds' top-left corner brings it back; e.g. 90° on 400x300 maps x to [-300, 0], so
     * it shifts by 300 on x.
     */
    public static void rotateMatrix(Matrix matrix, int degreesToRotate, int photoWidth, int photoHeight) {
        matrix.postRotate(degreesToRotate);
        RectF tempRect = new RectF(0, 0, photoWidth, photoHeight);
        matrix.mapRect(tempRect);
        matrix.postTranslate(-tempRect.left, -tempRect.top);
    }

    public static void scaleMatrix(Matrix matrix, float scale) {
        matrix.postScale(scale, scale);
    }

    public static void translateMatrix(Matrix matrix, int left, int top) {
        matrix.postTranslate(left, top);
    }

    public static Matrix getPhotoTransformationMatrix(Photo photo) {
        return getPhotoTransformationMatrix(photo, 1);
    }

    /**
     * Builds rotate, then scale, then translate, all as post operations, so the crop offset
     * applies last in product units. Rotation bounds use the subsampled size to match the decoded
     * bitmap, and multiplying the scale by sampleSize undoes the subsampling.
     */
    public static Matrix getPhotoTransformationMatrix(Photo photo, int sampleSize) {
        Matrix matrix = new Matrix();
        PhotoCropInfo cropInfo = photo.getCropInfo();

        //ROTATE
        if(cropInfo.getDegreesRotated() > 0) {
            int photoWidth = (int) ((float) photo.getWidth() / sampleSize);
            int photoHeight = (int) ((float) photo.getHeight() / sampleSize);
            PhotoUtils.rotateMatrix(matrix, cropInfo.getDegreesRotated(), photoWidth, photoHeight);
        }

        //SCALE
        if(cropInfo.getScale() * sampleSize != 1) {
            PhotoUtils.scaleMatrix(matrix, cropInfo.getScale() * sampleSize);
        }

        //TRANSLATE
        if(cropInfo.getLeft() != 0 || cropInfo.getTop() != 0) {
            PhotoUtils.translateMatrix(matrix, cropInfo.getLeft(), cropInfo.getTop());
        }

        return matrix;
    }

    /**
     * Draws the source through the matrix onto a new bitmap of the requested size; whatever maps
     * outside it is clipped.
     */
    public static Bitmap applyMatrixToBitmap(Bitmap imageBitmap, Matrix transformationMatrix, int outWidth, int outHeight) {
        Bitmap finalImageBitmap = Bitmap.createBitmap(outWidth, outHeight, imageBitmap.getConfig());
        Canvas canvas = new Canvas(finalImageBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(imageBitmap, transformationMatrix, paint);
        canvas.setBitmap(null);
        return finalImageBitmap;
    }

    private static Bitmap decodePhotoBitmap(Photo photo, Context context, int photoSampleSize) throws FileNotFoundException {
        BitmapFactory.Options photoOptions = new BitmapFactory.Options();
        photoOptions.inSampleSize = photoSampleSize;
        // RGB_565 uses half the memory of ARGB_8888 but has no alpha channel.
        photoOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap finalImageBitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/orderPhotos/" + photo.getImageFileName(), photoOptions);
        // decodeFile returns null for a missing or undecodable file, which is turned into a
        // FileNotFoundException naming the path.
        if(finalImageBitmap == null) {
            throw new FileNotFoundException(context.getFilesDir() + "/orderPhotos/" + photo.getImageFileName());
        }
        return finalImageBitmap;
    }

    /**
     * Same as decodePhotoBitmap but reads the base image file written by createPhotoBaseImage.
     */
    private static Bitmap decodePhotoBaseBitmap(Photo photo, Context context, int photoSampleSize) throws FileNotFoundException {
        BitmapFactory.Options photoOptions = new BitmapFactory.Options();
        photoOptions.inSampleSize = photoSampleSize;
        photoOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap finalImageBitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/orderPhotos/" + photo.getImageBaseFileName(), photoOptions);
        if(finalImageBitmap == null) {
            throw new FileNotFoundException(context.getFilesDir() + "/orderPhotos/" + photo.getImageBaseFileName());
        }
        return finalImageBitmap;
    }
}
