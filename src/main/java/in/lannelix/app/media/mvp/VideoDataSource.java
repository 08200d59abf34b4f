package in.lannelix.app.media.mvp;

import in.lannelix.app.media.video.bean.PrivacyVideo;

import java.io.IOException;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The video vault's data: gallery videos, hidden videos and their share copies.
 */
public interface VideoDataSource {

    Flowable<List<PrivacyVideo>> queryAllVideos();

    Flowable<List<PrivacyVideo>> queryPrivacyVideos();

    Flowable<List<PrivacyVideo>> queryVideos(String query);

    Flowable<List<PrivacyVideo>> queryAlbumVideos(String albumPath, String albumName);

    Flowable<List<PrivacyVideo>> queryAlbumVideos(int albumId);

    void checkData();

    /** A decrypted copy of a hidden video to share; the video stays hidden. */
    String recoverVideoPath(PrivacyVideo video) throws IOException;
}
