/*
 * Every touch goes to a scale detector and a gesture detector; pinches and double taps go through
 * zoomBy, drags translate the matrix directly, and both end in applyMatrix, which clamps the
 * picture against the view edges. mMatrix and mScale are the shared state, and fitToView resets
 * both whenever the drawable or the view size changes.
 */
package in.lannelix.app.media.Photo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for full-screen photos: the picture fits the view, pinching zooms it (up to four
 * times), dragging moves a zoomed picture, and a double tap zooms in or back to fit. Taps still
 * reach the click listener.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * Upper bound for mScale; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * The fit transform with all later zooms and drags applied after it.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the fitted picture, kept in 1..MAX_SCALE by zoomBy.
     */
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the change since the previous scale event, so successive events
                // multiply.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size a drag leaves the picture in place.
                if (mScale > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return mScale > 1f;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From 1 a double tap zooms to 2 around the tap point; from any zoom above 1 it
                // returns to the fit.
                if (mScale > 1f) {
                    fitToView();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no second tap follows, so a double tap does not also click.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts fitted, dropping the zoom of the previous one.
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and fitToView falls back to FIT_CENTER; this redoes the fit
        // once the size is known.
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed in, the pager must not take the drag for a page swipe.
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        }
        // Always true, so the view keeps receiving the rest of each gesture after ACTION_DOWN.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: mScale 3 and factor 2 give 6, clamped to 4; factor then becomes 4/3, so the
        // matrix ends at exactly 4 times the fit.
        float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = scale / mScale;
        mScale = scale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        mScale = 1f;
        // Without a view size or an intrinsic size no source rectangle can be built, so the plain
        // FIT_CENTER scale type is used.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // Keeps the aspect ratio and centres: a 2000×1000 picture in a 1000×1000 view scales by
        // 0.5 to 1000×500, shifted down 250.
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mMatrix);
    }

    /** Keeps the zoomed picture covering the view, or centred where it is smaller. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The picture's bounds mapped through the matrix give where it currently sits on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            // Example: a 500 wide picture at left 100 in a 1000 wide view gets dx = 250 - 100 =
            // 150, centring it.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // Wider than the view: a gap on either side is closed by moving that edge back to the
            // border.
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // Added after the zoom or drag, so the clamp applies to the final position.
        mMatrix.postTranslate(dx, dy);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mMatrix);
    }
}
