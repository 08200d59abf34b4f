/*
 * Implements createView by inflating R.layout.au unattached under the parent and returning its
 * root cast to MediaViewImpl, which fails at runtime if the root differs.
 */
package in.lannelix.app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsatec.tools.home.HomeMsgHandler;

import in.lannelix.R;
import in.lannelix.app.media.mvp.MediaViewImpl;

public class MediaViewFactory implements HomeMsgHandler {
    @Override
    public MediaViewImpl createView(Context context, ViewGroup parent) {
        return (MediaViewImpl) LayoutInflater.from(context).inflate(R.layout.au, parent, false);
    }
}
