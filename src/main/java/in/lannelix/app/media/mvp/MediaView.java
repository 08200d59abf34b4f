package in.lannelix.app.media.mvp;

import android.net.Uri;

import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.bean.VideoAlbum;

import java.util.List;

/**
 * A screen that shows what VideoPresenter loads. A null list means the load failed.
 */
public interface MediaView {

    void setVideoData(List<PrivacyVideo> videos);

    void setPrivacyVideoData(List<PrivacyVideo> videos);

    void setPrivacyVideoAlbumData(List<VideoAlbum> albums);

    void showError(String message);

    void showComplete(String message);

    void shareVideo(List<Uri> uris);
}
