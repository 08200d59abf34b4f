package in.lannelix.app.media.mvp;

import android.net.Uri;

import in.lannelix.app.media.blend.bean.MediaAlbum;
import in.lannelix.app.media.blend.bean.PrivacyMedia;

import java.util.List;

/**
 * A screen that shows what MediaPresenter loads. A null list means the load failed.
 */
public interface MediaPageView {

    void setMediaData(List<PrivacyMedia> mediaList);

    void setPrivacyMediaData(List<PrivacyMedia> mediaList);

    void setPrivacyAlbumMediaData(List<MediaAlbum> albums);

    void showProgress(int total, String message);

    void hideProgress();

    void showComplete(String message);

    void shareMedia(List<Uri> uris);
}
