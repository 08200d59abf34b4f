package com.alsatec.tools.home.item;

/**
 * Stand-in for the home-card framework's binder (com.alsatec tools, not served): a view that takes
 * a home item at a list position and then refreshes itself.
 */
public interface HomeItemBinder {

    void bind(HomeItemView itemView, int position);

    void refreshView();
}
