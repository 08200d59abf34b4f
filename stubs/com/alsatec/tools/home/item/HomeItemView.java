package com.alsatec.tools.home.item;

/**
 * Stand-in for the home-card framework's item (com.alsatec tools, not served): one entry of a
 * home list, with its view type, id, name, delete flag and data.
 */
public class HomeItemView<T> {
    private int viewType;
    private int viewId;
    private String name;
    private boolean canDelete;
    private T data;

    public HomeItemView(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean canDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HomeItemView{viewType=" + viewType + ", viewId=" + viewId + ", name=" + name + "}";
    }
}
