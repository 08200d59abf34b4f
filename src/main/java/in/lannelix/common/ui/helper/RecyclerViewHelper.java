package in.lannelix.common.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common settings for the app's lists.
 */
public class RecyclerViewHelper {

    /**
     * Sets the list's over-scroll mode (View.OVER_SCROLL_ALWAYS is 0), which decides whether the
     * themed edge glow shows at its ends.
     */
    public static void setup(RecyclerView recyclerView, int overScrollMode) {
        recyclerView.setOverScrollMode(overScrollMode);
    }
}
