package com.alsatec.tools.home.msg;

import android.content.Context;
import android.util.AttributeSet;

import com.alsatec.tools.home.item.HomeItemHolder;
import com.alsatec.tools.home.item.HomeItemLayout;
import com.alsatec.tools.home.item.HomeItemView;

/**
 * Stand-in for the home-card framework's message card (com.alsatec tools, not served): a card whose
 * item data is a HomeMsgHolder, and which reports opens, ignores and its removal to its helper.
 */
public class HomeMsgLayout extends HomeItemLayout {
    protected HomeMsgHolder msgHolder;
    protected HomeItemHolder itemHolder;
    protected Callback helper;

    public HomeMsgLayout(Context context) {
        super(context);
    }

    public HomeMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindAdapterData(HomeItemView itemView, int position) {
        super.bindAdapterData(itemView, position);
        msgHolder = (HomeMsgHolder) itemView.getData();
    }

    public void setItem(HomeItemHolder itemHolder) {
        this.itemHolder = itemHolder;
    }

    public void setHelper(Callback helper) {
        this.helper = helper;
    }

    /**
     * Implemented by the list that shows the card.
     */
    public interface Callback {

        void openHomeMsg(Context context, HomeMsgHolder msgHolder);

        void ignoreHomeMsg(Context context, HomeMsgHolder msgHolder);

        void requreRemoveItem(HomeItemHolder itemHolder, int position);
    }
}
