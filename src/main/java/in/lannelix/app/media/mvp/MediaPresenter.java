package in.lannelix.app.media.mvp;

import android.content.Context;

import in.lannelix.app.media.blend.bean.PrivacyMedia;

import java.util.List;

/**
 * The mixed vault's presenter: loads gallery and hidden photos and videos into a MediaPageView
 * and hands hide, restore and delete work to FileProcesseService.
 */
public interface MediaPresenter {

    void loadMedia();

    void loadPrivacyMedia();

    void loadAlbumMediaPage(int albumId);

    void loadAlbums(String sortType, String albumName);

    void checkAndLoadMedia();

    void checkAndLoadAlbum(int albumId);

    void encryptMedia(List<PrivacyMedia> mediaList);

    void encryptMediaList(List<PrivacyMedia> mediaList);

    void encryptMediaFromView(List<PrivacyMedia> mediaList, int fromView);

    void decryptMedia(List<PrivacyMedia> mediaList);

    void deleteMedia(List<PrivacyMedia> mediaList);

    void encryptPlayPaths(List<String> paths);

    void shareMedia(Context context, List<PrivacyMedia> mediaList);

    void release();
}
