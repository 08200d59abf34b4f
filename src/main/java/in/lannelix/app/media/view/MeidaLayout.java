/*
 * Home-screen item that inflates a layout holding two MediaViewImpl views. Each time the item is
 * refreshed, it asks both views to update themselves after the base class has refreshed.
 */
package in.lannelix.app.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.alsatec.tools.home.item.HomeItemLayout;

import in.lannelix.R;
import in.lannelix.app.media.mvp.MediaViewImpl;

public class MeidaLayout extends HomeItemLayout {

    private MediaViewImpl firstMediaView;
    private MediaViewImpl secondMediaView;

    public MeidaLayout(Context context) {
        super(context);
        initView();
    }

    public MeidaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeidaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.dk, this, true);
        firstMediaView = findViewById(R.id.jg);
        secondMediaView = findViewById(R.id.jh);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // findViewById returns null when the inflated layout lacks the id, so each view is checked
        // before it is updated.
        if (firstMediaView != null) {
            firstMediaView.updateView();
        }

        if (secondMediaView != null) {
            secondMediaView.updateView();
        }

    }
}
