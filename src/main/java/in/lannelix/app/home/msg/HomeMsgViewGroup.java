/*
 * FrameLayout subclass that only forwards the three standard view constructors, so it can be used
 * from code or from XML.
 */
package in.lannelix.app.home.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HomeMsgViewGroup extends FrameLayout {

    public HomeMsgViewGroup(Context context) {
        super(context);
    }

    public HomeMsgViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMsgViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
