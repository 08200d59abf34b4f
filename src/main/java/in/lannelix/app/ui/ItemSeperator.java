package in.lannelix.app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-density-pixel gap on every side of each grid cell, so thumbnails stand apart.
 */
public class ItemSeperator extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = Math.max(1, Math.round(parent.getResources().getDisplayMetrics().density));
        outRect.set(size, size, size, size);
    }
}
