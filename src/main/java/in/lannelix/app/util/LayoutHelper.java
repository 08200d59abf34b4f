package in.lannelix.app.util;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class LayoutHelper {
    /** Lets the root view lay out behind the navigation bar, which its screen makes transparent. */
    public static void setupRootView(View rootView) {
        rootView.setSystemUiVisibility(rootView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Pads the root view by the status bar's height when top is set and by the navigation bar's
     * when bottom is set, on top of its own padding, so its content stays clear of those bars.
     */
    public static void setupRootViewInsets(View rootView, final boolean top, final boolean bottom) {
        final int paddingTop = rootView.getPaddingTop();
        final int paddingBottom = rootView.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(v.getPaddingLeft(),
                        paddingTop + (top ? insets.getSystemWindowInsetTop() : 0),
                        v.getPaddingRight(),
                        paddingBottom + (bottom ? insets.getSystemWindowInsetBottom() : 0));
                return insets;
            }
        });
        ViewCompat.requestApplyInsets(rootView);
    }
}
