package in.lannelix.app.media.listener;

/**
 * Told when a list enters (true) or leaves (false) selection mode.
 */
public interface OnSelectChangeListener {

    void onSelectChange(boolean selectMode);
}
