/*
 * Inflates R.layout.at under the given parent without attaching it, and returns its root cast to
 * AlbumLayout for the createView hook.
 */
package in.lannelix.app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsatec.tools.home.HomeMsgHandler;

import in.lannelix.R;
import in.lannelix.app.media.view.AlbumLayout;

public class AlbumLayoutFactory implements HomeMsgHandler {
    @Override
    public AlbumLayout createView(Context context, ViewGroup parent) {
        return (AlbumLayout) LayoutInflater.from(context).inflate(R.layout.at, parent, false);
    }

}
