package in.lannelix.app.theme;

/**
 * One colour theme. Every int except iconResId is a colour, whatever its name says: sortOrder is
 * the toolbar colour, accentColor the screen background, color the widget tint, strokeWidth the
 * edge glow, flagTint the list background, margin the panel background, width and height the
 * title and item text, paddingRight the bottom-bar icons, marginRight the bottom bar, marginLeft
 * and marginTop the empty-view text and icon, paddingBottom the menu text, paddingLeft the
 * divider. ThemeManager stores the chosen one as it is, under these field names.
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

    public int getFlagTint() {
        return flagTint;
    }

    public void setFlagTint(int flagTint) {
        this.flagTint = flagTint;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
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

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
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
