/*
 * Draws rings behind its children from one ValueAnimator whose 0-to-1 value is kept in mFraction
 * and read by onDraw. startRippleAnimation creates the looping animator, and each update stores
 * the fraction and invalidates. stopRippleAnimation cancels and drops the animator, after which
 * onDraw paints nothing. Detaching from the window stops it too, so a removed view is not kept
 * redrawing.
 */
package in.lannelix.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A layout that, while rippling, draws rings spreading from its centre behind its children, as a
 * sign that it is waiting for a finger on the sensor.
 */
public class RippleLayout extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this call the rings would never be painted.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void startRippleAnimation() {
        // Keeps a second call from stacking another animator on top of the running one.
        if (isRippleAnimationRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        // Loops until stopRippleAnimation or release cancels it.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Invalidating after the animator is cleared makes the next onDraw see null and leave the
        // rings off.
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /** Stops the rings and lets go of the animator; call when the owner goes away. */
    public void release() {
        stopRippleAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        // The rings reach the edge of the shorter side; a 300 by 200 view gives a radius of 100.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each ring lags the next by a third of a cycle, wrapping past 1. At mFraction 0.5 the
            // rings sit at 0.5, 0.833 and 0.167. The ring at 0.5 gets alpha (int)(96 × 0.5) = 48
            // and radius 50 in the example, fading to 0 as it reaches the edge.
            float fraction = (mFraction + (float) i / RIPPLE_COUNT) % 1f;
            mPaint.setAlpha((int) (96 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, mPaint);
        }
    }
}
