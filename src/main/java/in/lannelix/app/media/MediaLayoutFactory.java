/*
 * Inflates R.layout.dd under the parent without attaching it and returns the root as a
 * HomeItemLayout; the cast to MeidaLayout throws ClassCastException if the root is another type.
 */
package in.lannelix.app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsatec.tools.home.HomeMsgHandler;
import com.alsatec.tools.home.item.HomeItemLayout;

import in.lannelix.R;
import in.lannelix.app.media.view.MeidaLayout;

public class MediaLayoutFactory implements HomeMsgHandler {
    @Override
    public HomeItemLayout createView(Context context, ViewGroup parent) {
        return (MeidaLayout) LayoutInflater.from(context).inflate(R.layout.dd, parent, false);
    }

}
