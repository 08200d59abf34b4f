package in.lannelix.app.media.mvp;

import android.net.Uri;

import in.lannelix.app.media.Photo.bean.PhotoAlbum;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;

import java.util.List;

/**
 * A screen that shows what PrivacyPresenter loads. A null list means the load failed.
 */
public interface PrivacyPhotoView {

    void setPhotoData(List<String> photos);

    void setPrivacyPhotoData(List<PrivacyPhoto> photos);

    void setPrivacyAlbumPhotoData(List<PhotoAlbum> albums);

    void showProgress(int total, String message);

    void hideProgress();

    void showComplete(String message);

    void sharePhoto(List<Uri> uris);
}
