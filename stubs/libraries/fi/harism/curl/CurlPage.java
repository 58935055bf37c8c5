/*
 * Stand-in for the page of the page-curl renderer (see CurlView): a colour and a texture for each
 * side of a sheet.
 */
package fi.harism.curl;

import android.graphics.Bitmap;

public class CurlPage {
    public static final int SIDE_BACK = 1;
    public static final int SIDE_FRONT = 2;

    private final Bitmap[] _textures = new Bitmap[3];
    private final int[] _colors = new int[3];

    public void setColor(int color, int side) {
        _colors[side] = color;
    }

    /**
     * A null texture leaves the side in its colour.
     */
    public void setTexture(Bitmap texture, int side) {
        _textures[side] = texture;
    }

    Bitmap getTexture(int side) {
        return _textures[side];
    }

    int getColor(int side) {
        return _colors[side];
    }
}
