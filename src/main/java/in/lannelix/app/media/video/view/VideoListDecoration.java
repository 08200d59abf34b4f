/*
 * getItemOffsets reserves a gap under each row and onDraw paints it. Both skip the last adapter
 * position, so the two tests must stay the same.
 */
package in.lannelix.app.media.video.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line of the given colour and size (pixels) under every row of a vertical list except
 * the last.
 */
public class VideoListDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private int mSize = 1;

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setSize(int size) {
        mSize = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get a bottom offset of mSize and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = mSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // The bar starts at the child's bottom edge and fills the mSize pixels the offset
            // reserved.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }
}
