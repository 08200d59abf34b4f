package in.lannelix.app.media.mvp;

import in.lannelix.app.media.Photo.bean.PrivacyPhoto;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The photo vault's data: gallery photos, hidden photos and their readable copies.
 */
public interface PhotoRepository {

    Flowable<List<String>> loadPhotoPaths();

    Flowable<List<PrivacyPhoto>> loadPrivacyPhotos();

    Flowable<List<PrivacyPhoto>> loadAlbumPhotos(int albumId);

    Flowable<List<PrivacyPhoto>> loadPrivacyAlbumPhotos(String albumTitle, String bucketName);

    String resolvePhotoPath(PrivacyPhoto photo);

    String recoverPhotoPath(PrivacyPhoto photo);

    void importStrayFiles();
}
