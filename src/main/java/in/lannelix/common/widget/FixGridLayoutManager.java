package in.lannelix.common.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.debug.log.Logger;

/**
 * A GridLayoutManager that survives RecyclerView's "Inconsistency detected" IndexOutOfBounds,
 * which a list changed from a background load can throw during layout; the next layout pass
 * catches up.
 */
public class FixGridLayoutManager extends GridLayoutManager {

    public FixGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("onLayoutChildren: " + e);
        }
    }
}
