package in.lannelix.app.media.mvp;

import in.lannelix.app.media.blend.bean.PrivacyMedia;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The mixed vault's data: gallery photos and videos, hidden items and their readable copies.
 */
public interface MediaDataSource {

    Flowable<List<PrivacyMedia>> loadMedia();

    Flowable<List<PrivacyMedia>> loadPrivacyMedia();

    Flowable<List<PrivacyMedia>> loadPrivacyMediaById(int albumId);

    Flowable<List<PrivacyMedia>> loadPrivacyAlbumPhotos(String dbname, String albumName);

    String exportMediaPath(PrivacyMedia media);

    void encryptStorageFiles();
}
