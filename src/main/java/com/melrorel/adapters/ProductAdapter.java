/*
 * Lists the products on the home screen with their text fields and a product image, loaded by
 * Glide from an API thumbnail URL. The constructor fixes two sizes once. One is the thumbnail size
 * requested from the server, capped by dimension resources and by the screen width. The other is
 * the size Glide scales to, which is the full screen width at the resources' aspect ratio. getView
 * and preloadImages build the same request, so a preloaded image can come from Glide's cache when
 * its row binds. preloadImages reports each finished image to the listener by position.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrorel.model.Product;
import com.melrorel.network.ApiClient;
import com.melrorel.melrorel.R;

public class ProductAdapter extends ArrayAdapter<Product> {

    private static final String LOG_TAG = ProductAdapter.class.getSimpleName();

    /**
     * Callback that receives the position of each product whose image has finished preloading.
     */
    public interface ProductImageListener {
        void onImageReady(int position);
    }

    private int _itemResource;
    private final LayoutInflater _inflater;
    private ApiClient _apiClient;
    private ProductImageListener _productImageListener;
    /**
     * Size requested from the server: the maximum dimension resources, reduced to the screen-width
     * size on narrow screens.
     */
    private int _productImageWidth;
    private int _productImageHeight;
    /**
     * Size Glide decodes to: the screen width, and a height that keeps the maximum size's aspect
     * ratio.
     */
    private int _screenProductImageWidth;
    private int _screenProductImageHeight;

    public ProductAdapter(Context context, ApiClient apiClient, ProductImageListener productImageListener) {
        super(context, R.layout.item_product);

        _apiClient = apiClient;
        _productImageListener = productImageListener;
        _itemResource = R.layout.item_product;
        _inflater = LayoutInflater.from(context);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int productImageMaxWidth =
                getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.home_product_max_width);
        int productImageMaxHeight =
                getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.home_product_max_height);

        _productImageWidth = productImageMaxWidth;
        _productImageHeight = productImageMaxHeight;
        _screenProductImageWidth = metrics.widthPixels;
        // The cast to float before dividing keeps the ratio from being truncated to an integer.
        // For example, a 600x400 maximum on a 1080-pixel-wide screen gives 400/600*1080 = 720.
        _screenProductImageHeight = (int)((float)productImageMaxHeight / productImageMaxWidth * _screenProductImageWidth);

        // On a screen narrower than the maximum width, for example 480 against 600, the requested
        // thumbnail becomes the screen size, 480x320. Otherwise it stays at the maximum.
        if (_screenProductImageWidth < _productImageWidth) {
            _productImageWidth = _screenProductImageWidth;
            _productImageHeight = _screenProductImageHeight;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // No recycled row, so one is inflated and its six child views are cached in the tag.
        if (convertView == null) {
            view = _inflater.inflate(_itemResource, parent, false);

            holder = new ViewHolder();
            holder.productTitle = (TextView) view.findViewById(R.id.product_title);
            holder.productPhotoCount = (TextView) view.findViewById(R.id.product_photo_count);
            holder.productSize = (TextView) view.findViewById(R.id.product_size);
            holder.productDescription = (TextView) view.findViewById(R.id.product_description);
            holder.productPrice = (TextView) view.findViewById(R.id.product_price);
            holder.productImage = (ImageView) view.findViewById(R.id.product_image);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Products come from the ArrayAdapter's own storage, because getItem and getCount are not
        // overridden here.
        Product product = getItem(position);

        holder.productTitle.setText(product.getName());
        holder.productPhotoCount.setText(product.getPhotoCountDescription());
        holder.productSize.setText(product.getSizeDescription());
        holder.productDescription.setText(product.getDescription());
        holder.productPrice.setText(product.getPriceDescription());
        String productImageUrl = _apiClient.getImageThumbnailUrl(
                product.getImageFile(),
                _productImageWidth,
                _productImageHeight);
        // ARGB_8888 keeps full colour. override makes Glide decode at the screen-width size
        // whatever size the view measures, and centerCrop then fills that area.
        Glide.with(getContext())
            .load(productImageUrl)
            .asBitmap()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .override(_screenProductImageWidth, _screenProductImageHeight)
            .centerCrop()
            .placeholder(R.drawable.home_product_placeholder)
            .into(holder.productImage);

        return view;
    }

    public void preloadImages() {
        // Starts one preload per product currently in the adapter, and does nothing when the
        // adapter is empty.
        for (int i = 0; i < getCount(); i++) {
            Product product = getItem(i);
            // The index is copied into a final local so that each anonymous listener captures its
            // own iteration's value.
            final int position = i;
            String productImageUrl = _apiClient.getImageThumbnailUrl(
                    product.getImageFile(),
                    _productImageWidth,
                    _productImageHeight);
            Glide.with(getContext())
                    .load(productImageUrl)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(_screenProductImageWidth, _screenProductImageHeight)
                    .centerCrop()
                    .placeholder(R.drawable.home_product_placeholder)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(
                                Exception e,
                                String model,
                                Target<Bitmap> target,
                                boolean isFirstResource) {
                            // e may be null, hence the guard before getMessage. Returning false
                            // leaves the failure to Glide's default handling.
                            Log.d(LOG_TAG, "Load image " + model + " failed: " + e + " " + (e == null ? null : e.getMessage()));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                Bitmap resource,
                                String model,
                                Target<Bitmap> target,
                                boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            // Because this method returns true, Glide will not hand the bitmap to
                            // the target itself, so the bitmap is passed on here before the
                            // listener is told which position is ready.
                            target.onResourceReady(resource, null);
                            _productImageListener.onImageReady(position);
                            return true;
                        }
                    })
                    .preload();
        }
    }

    private static class ViewHolder {
        TextView productTitle;
        TextView productPhotoCount;
        TextView productSize;
        TextView productDescription;
        TextView productPrice;
        ImageView productImage;
    }
}
