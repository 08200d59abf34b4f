/*
 * Draws a divider after each RecyclerView child, using the drawable from the theme's listDivider
 * attribute. In vertical mode getItemOffsets reserves the divider's intrinsic height below each
 * item; in horizontal mode it reserves the intrinsic width to the right. onDraw then paints into
 * that gap through drawVertical or drawHorizontal, picked by the same orientation. setOrientation
 * rejects anything but the two constants.
 */
package in.lannelix.app.setting.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider  //分隔线选择器的属性ID
    };

    private Drawable mDivider;

    /**
     * 显示的方向
     */
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        //加载listDivider这个属性,通过资源id获取对应属性的Drawable对象
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        // Index 0 matches the single entry in ATTRS.
        mDivider = typedArray.getDrawable(0);

        //回收资源
        typedArray.recycle();

        //设置方向
        setOrientation(orientation);
    }

    /**
     * 绘制RecyclerView的水平分割线
     */
    public void drawHorizontal(Canvas cv, RecyclerView parent) {
        int paddingTop = parent.getPaddingTop();
        // The bottom edge's y coordinate: height 500 with paddingBottom 20 gives 480.
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        // getChildCount covers only the children currently laid out, so dividers are drawn for
        // visible items, not the whole adapter.
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the end of the child's right margin, where getItemOffsets reserved space:
            // right 300, margin 8 and intrinsic width 2 give x from 308 to 310.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + mDivider.getIntrinsicWidth();
            // Uses the full padded height, so each line runs from the top to the bottom of the
            // list content area.
            mDivider.setBounds(left, paddingTop, right, bottom);

            //绘制分隔线
            mDivider.draw(cv);
        }
    }

    /**
     * 绘制RecyclerView的竖直分割线
     */
    public void drawVertical(Canvas cv, RecyclerView parent) {
        int paddingLeft = parent.getPaddingLeft();
        // The right edge's x coordinate: width 400 with paddingRight 16 gives 384.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin: bottom 120, margin 4 and intrinsic height 2
            // give a strip from y 124 to 126.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            // Spans from the left padding to the padded right edge, so the strip covers the list's
            // content width.
            mDivider.setBounds(paddingLeft, top, right, bottom);

            //绘制分隔线
            mDivider.draw(cv);
        }
    }

    /**
     * 当前RecyclerView布局为垂直时,设置水平分割线
     * 当前RecyclerView布局为水平时,设置竖直分割线
     * <p>
     * 通过设置recyclerView的每一个item的下边距为分割线的宽度,实现分割线绘制
     *
     * @param outRect    每一个视图的偏移量
     * @param itemPosition
     * @param parent
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        //如果是垂直方向
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * RecyclerView每次执行都会执行这个方法(滚动,添加删除子项)
     *
     * @param c
     * @param parent
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // A VERTICAL_LIST stacks items top to bottom, so its dividers are horizontal strips drawn
        // by drawVertical; the method names follow the list direction, not the line direction.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 设置RecyclerView的显示方向
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // Because other values are rejected here, the else branches in getItemOffsets and onDraw
        // always mean HORIZONTAL_LIST.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.mOrientation = orientation;
    }
}
