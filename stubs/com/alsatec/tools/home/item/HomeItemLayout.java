package com.alsatec.tools.home.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the home-card framework's card view (com.alsatec tools, not served): a FrameLayout
 * that keeps its list position; subclasses read their item in bindAdapterData and redraw in
 * refreshView.
 */
public class HomeItemLayout extends FrameLayout implements HomeItemBinder {
    protected int position;

    public HomeItemLayout(Context context) {
        super(context);
    }

    public HomeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(HomeItemView itemView, int position) {
        bindAdapterData(itemView, position);
    }

    public void bindAdapterData(HomeItemView itemView, int position) {
        this.position = position;
    }

    @Override
    public void refreshView() {
    }
}
