/*
 * Stand-in for the page-curl renderer (an OpenGL view), which is not rebuilt here: a plain view
 * that draws the open book without the curl. In two-page mode the left page is the back of sheet
 * index - 1 and the right page the front of sheet index, each drawn as the page provider fills
 * it. A swipe turns a sheet, a tap reports the side tapped (2 * sheet for a front, 2 * sheet + 1
 * for a back), and every change of index is reported.
 */
package fi.harism.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class CurlView extends View {
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface TapListener {
        void onTap(int curlPageIndex);
    }

    public interface IndexChangeListener {
        void onChange(int index);
    }

    private PageProvider _pageProvider;
    private TapListener _tapListener;
    private IndexChangeListener _indexChangeListener;
    private int _currentIndex;
    private int _viewMode = SHOW_ONE_PAGE;
    private final RectF _margins = new RectF();
    /**
     * Sheets filled by the provider, for the page size they were filled at.
     */
    private final SparseArray<CurlPage> _pages = new SparseArray<>();
    private int _pageWidth;
    private int _pageHeight;
    private float _downX;
    private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageProvider(PageProvider pageProvider) {
        _pageProvider = pageProvider;
        _pages.clear();
        invalidate();
    }

    public void setTapListener(TapListener tapListener) {
        _tapListener = tapListener;
    }

    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        _indexChangeListener = indexChangeListener;
    }

    public void setCurrentIndex(int index) {
        _currentIndex = Math.max(0, Math.min(index, _pageProvider.getPageCount()));
        if (_indexChangeListener != null) {
            _indexChangeListener.onChange(_currentIndex);
        }
        invalidate();
    }

    public void setViewMode(int viewMode) {
        _viewMode = viewMode;
        _pages.clear();
        invalidate();
    }

    /**
     * Margins as fractions of the view's width and height.
     */
    public void setMargins(float left, float top, float right, float bottom) {
        _margins.set(left, top, right, bottom);
        _pages.clear();
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
        _pages.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - _downX;
                if (Math.abs(dx) > getWidth() / 10f) {
                    setCurrentIndex(_currentIndex + (dx < 0 ? 1 : -1));
                } else if (_tapListener != null) {
                    boolean leftPage = _viewMode == SHOW_TWO_PAGES && event.getX() < getWidth() / 2f;
                    _tapListener.onTap(leftPage ? 2 * _currentIndex - 1 : 2 * _currentIndex);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_pageProvider == null || getWidth() == 0) {
            return;
        }
        RectF area = new RectF(getWidth() * _margins.left, getHeight() * _margins.top,
                getWidth() * (1 - _margins.right), getHeight() * (1 - _margins.bottom));
        int pageWidth = (int) (_viewMode == SHOW_TWO_PAGES ? area.width() / 2 : area.width());
        int pageHeight = (int) area.height();
        if (pageWidth != _pageWidth || pageHeight != _pageHeight) {
            _pages.clear();
            _pageWidth = pageWidth;
            _pageHeight = pageHeight;
        }
        if (_viewMode == SHOW_TWO_PAGES) {
            drawSide(canvas, _currentIndex - 1, CurlPage.SIDE_BACK, area.left, area.top);
            drawSide(canvas, _currentIndex, CurlPage.SIDE_FRONT, area.left + pageWidth, area.top);
        } else {
            drawSide(canvas, _currentIndex, CurlPage.SIDE_FRONT, area.left, area.top);
        }
    }

    private void drawSide(Canvas canvas, int index, int side, float left, float top) {
        if (index < 0 || index >= _pageProvider.getPageCount() || _pageWidth <= 0 || _pageHeight <= 0) {
            return;
        }
        CurlPage page = _pages.get(index);
        if (page == null) {
            page = new CurlPage();
            _pageProvider.updatePage(page, _pageWidth, _pageHeight, index);
            _pages.put(index, page);
        }
        _paint.setColor(page.getColor(side));
        canvas.drawRect(left, top, left + _pageWidth, top + _pageHeight, _paint);
        Bitmap texture = page.getTexture(side);
        if (texture != null) {
            // Back textures come mirrored, as the back of a sheet is seen through it; they are
            // turned back here, since this view shows each side flat.
            Matrix matrix = new Matrix();
            matrix.setScale((side == CurlPage.SIDE_BACK ? -1f : 1f) * _pageWidth / texture.getWidth(),
                    (float) _pageHeight / texture.getHeight());
            matrix.postTranslate(side == CurlPage.SIDE_BACK ? left + _pageWidth : left, top);
            canvas.drawBitmap(texture, matrix, _paint);
        }
    }
}
