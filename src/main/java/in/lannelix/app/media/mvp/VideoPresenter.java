package in.lannelix.app.media.mvp;

import android.content.Context;

import in.lannelix.app.media.video.bean.PrivacyVideo;

import java.util.List;

/**
 * The video vault's presenter: loads gallery and hidden videos into a MediaView and hands hide,
 * restore, delete and re-encrypt work to FileProcesseService.
 */
public interface VideoPresenter {

    void loadVideos();

    void loadExistingVideos();

    void prepareAndLoad();

    void loadAlbums(String albumPath, String albumName);

    void loadAlbumVideos(int albumId);

    void encryptVideos(List<PrivacyVideo> videos);

    void encryptVideoList(List<PrivacyVideo> videos);

    void encryptVideosFromView(List<PrivacyVideo> videos, int fromView);

    void encryptPlayPaths(List<String> videos);

    void decryptVideos(List<PrivacyVideo> videos);

    void deleteVideos(List<PrivacyVideo> videos);

    void shareVideos(Context context, List<PrivacyVideo> videos);

    void release();
}
