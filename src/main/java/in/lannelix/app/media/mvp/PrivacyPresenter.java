package in.lannelix.app.media.mvp;

import android.content.Context;

import in.lannelix.app.media.Photo.bean.PrivacyPhoto;

import java.util.List;

/**
 * The photo vault's presenter: loads gallery and hidden photos into a PrivacyPhotoView and hands
 * hide, restore and delete work to FileProcesseService.
 */
public interface PrivacyPresenter {

    void loadPhotoPaths();

    void loadPrivacyPhotos();

    void loadPrivacyAlbums(String albumTitle, String bucketName);

    void loadAlbumPhotosAsync(int albumId);

    void initialize();

    void encryptPhotos(List<String> photos);

    void encryptPhotoAlbum(List<String> photos);

    void encryptFromView(List<String> photos, int fromView);

    void decryptPhotos(List<PrivacyPhoto> privacyPhotos);

    void deletePhotos(List<PrivacyPhoto> photos);

    void sharePhotos(Context shareContext, List<PrivacyPhoto> photos);

    void detachView();
}
