/*
 * Spaces the cells of a grid list by their column, so that the outer edges get the full space and
 * each inner edge, made of two half spaces from neighbouring cells, also totals one space.
 */
package in.lannelix.app.media.Photo.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid 间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs a GridLayoutManager. Adapter position modulo span count gives the column.
        // With span 3 and space 10, position 4 is column 1 and gets 5 on both sides, and position
        // 5 is column 2 and gets left 5, right 10.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int pos = parent.getChildAdapterPosition(view) % spanCount;
        outRect.left = pos != 0 ? space / 2 : space;
        pos++;
        outRect.right = pos == spanCount ? space : space / 2;
        outRect.bottom = space / 2;
        outRect.top = space / 2;
    }
}
