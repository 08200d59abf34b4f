package com.alsatec.tools.home.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the home-card framework's view holder (com.alsatec tools, not served): the holder
 * of one card in the home list.
 */
public class HomeItemHolder extends RecyclerView.ViewHolder {

    public HomeItemHolder(View itemView) {
        super(itemView);
    }
}
