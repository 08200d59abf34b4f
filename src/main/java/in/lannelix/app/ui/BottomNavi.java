package in.lannelix.app.ui;

import android.view.View;

/**
 * The bottom action bar of a selection screen: shown while items are being selected, hidden
 * otherwise.
 */
public class BottomNavi {
    private final View mView;

    public BottomNavi(View view) {
        mView = view;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mView.getVisibility() == View.VISIBLE;
    }
}
