package in.lannelix.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.debug.log.Logger;

/**
 * Stand-in for the ad SDK's native banner card, which is not served: a plain FrameLayout that
 * stays hidden and shows no ad; its calls only log.
 */
public class LanneLixNativeBannerAdCardLayoutEx extends FrameLayout {

    public LanneLixNativeBannerAdCardLayoutEx(Context context) {
        super(context);
    }

    public LanneLixNativeBannerAdCardLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanneLixNativeBannerAdCardLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(int adCount, int refreshSeconds) {
        Logger.debug("ad card init: " + adCount + ", " + refreshSeconds + " (no ads here)");
        setVisibility(View.GONE);
    }

    public void showNext() {
        Logger.debug("ad card showNext: no ad");
    }

    public void pause() {
        Logger.debug("ad card pause");
    }

    public void resume() {
        Logger.debug("ad card resume");
    }

    public void destroy() {
        Logger.debug("ad card destroy");
        removeAllViews();
    }
}
