package in.lannelix.app.theme;

/**
 * One colour theme. Every int except iconResId is a colour, and each accessor is named for where
 * its colour goes. ThemeManager stores the chosen one as it is, under the field names: sortOrder
 * is the toolbar colour, accentColor the screen background, color the widget tint, strokeWidth the
 * edge glow, flagTint the list background, margin the panel background, width and height the
 * title and item text, paddingRight the bottom-bar icons, marginRight the bottom bar, marginLeft
 * and marginTop the empty-view text and icon, paddingBottom the menu text, paddingLeft the
 * divider.
 */
public class ThemeItem {
    private int iconResId;
    private int sortOrder;
    private int color;
    private int textColor;
    private int strokeWidth;
    private int flagTint;
    private int margin;
    private int width;
    private int height;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;
    private int paddingTop;
    private int radius;
    private int textSize;
    private int shadowSize;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int accentColor;
    private int shadowColor;
    private int strokeColor;
    private transient boolean selected;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getToolbarColor() {
        return sortOrder;
    }

    public void setToolbarColor(int toolbarColor) {
        this.sortOrder = toolbarColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getEdgeEffectColor() {
        return strokeWidth;
    }

    public void setEdgeEffectColor(int edgeEffectColor) {
        this.strokeWidth = edgeEffectColor;
    }

    public int getListBackgroundColor() {
        return flagTint;
    }

    public void setListBackgroundColor(int listBackgroundColor) {
        this.flagTint = listBackgroundColor;
    }

    public int getPanelColor() {
        return margin;
    }

    public void setPanelColor(int panelColor) {
        this.margin = panelColor;
    }

    public int getTitleTextColor() {
        return width;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.width = titleTextColor;
    }

    public int getItemTextColor() {
        return height;
    }

    public void setItemTextColor(int itemTextColor) {
        this.height = itemTextColor;
    }

    public int getDividerColor() {
        return paddingLeft;
    }

    public void setDividerColor(int dividerColor) {
        this.paddingLeft = dividerColor;
    }

    public int getBottomBarIconColor() {
        return paddingRight;
    }

    public void setBottomBarIconColor(int bottomBarIconColor) {
        this.paddingRight = bottomBarIconColor;
    }

    public int getMenuTextColor() {
        return paddingBottom;
    }

    public void setMenuTextColor(int menuTextColor) {
        this.paddingBottom = menuTextColor;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public int getEmptyTextColor() {
        return marginLeft;
    }

    public void setEmptyTextColor(int emptyTextColor) {
        this.marginLeft = emptyTextColor;
    }

    public int getBottomBarColor() {
        return marginRight;
    }

    public void setBottomBarColor(int bottomBarColor) {
        this.marginRight = bottomBarColor;
    }

    public int getEmptyIconColor() {
        return marginTop;
    }

    public void setEmptyIconColor(int emptyIconColor) {
        this.marginTop = emptyIconColor;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }


    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
