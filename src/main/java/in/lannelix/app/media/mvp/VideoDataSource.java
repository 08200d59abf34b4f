package in.lannelix.app.media.mvp;

import in.lannelix.app.media.video.bean.PrivacyVideo;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The video vault's data: gallery videos, hidden videos and their restore.
 */
public interface VideoDataSource {

    Flowable<List<PrivacyVideo>> queryAllVideos();

    Flowable<List<PrivacyVideo>> queryPrivacyVideos();

    Flowable<List<PrivacyVideo>> queryVideos(String query);

    Flowable<List<PrivacyVideo>> queryAlbumVideos(String albumPath, String albumName);

    void checkData();

    String restoreVideo(PrivacyVideo video);
}
