package com.melrorel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.melrorel.lib.PrepareSelectedPhotosService;
import com.melrorel.lib.imageGallery.MediaStorePhoto;
import com.melrorel.lib.imageGallery.Photo;
import com.melrorel.model.Order;
import com.melrorel.model.Product;

import device.MediaStoreProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Orders as the API's products and the photo selection make them.
 */
public class OrderFixtures {
    public static Product classic() {
        return new Product(1, "PhotoPrint Classic", "photopack_13x18", "Fotos de 13 x 18 cm", "5 fotos", "$ 250", "",
                "classic.png", 250, 0, 90, 5, 650, 900, 1300, 1800);
    }

    public static Product photobook() {
        return new Product(3, "Fotolibro", "photobook", "Fotolibro de 15 x 20 cm", "10 fotos", "$ 900", "",
                "photobook.png", 900, 60, 150, 10, 600, 800, 1200, 1600);
    }

    /** A photo of the device's gallery, in the folder given: a plain image of the size and colour given. */
    public static MediaStorePhoto galleryPhoto(String folder, String name, int width, int height, int color, int copies) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = MediaStoreProvider.addPhoto(RuntimeEnvironment.getApplication(), file, "image/jpeg", 0);
        MediaStorePhoto photo = new MediaStorePhoto(uri.getLastPathSegment(), name, uri, width, height, 0);
        photo.setSelectedCopies(copies);
        return photo;
    }

    /**
     * The current order of the product with its photos prepared: a large landscape photo, then a
     * small portrait one for the other copies.
     */
    public static Order preparedOrder(Product product) throws IOException {
        MediaStoreProvider.install();
        List<Photo> photos = new ArrayList<>();
        photos.add(galleryPhoto("DCIM/Camera", "a.jpg", 1600, 1200, Color.RED, 1));
        photos.add(galleryPhoto("DCIM/Camera", "b.jpg", 300, 400, Color.BLUE, product.getPhotoCount() - 1));
        Order order = new Order(product);
        Runnable nothing = () -> { };
        new PrepareSelectedPhotosService(RuntimeEnvironment.getApplication()).prepare(photos, order, nothing, nothing);
        ((MelrorelApplication) RuntimeEnvironment.getApplication()).setCurrentOrder(order);
        return order;
    }
}
