package in.lannelix.app.media.mvp;

import in.lannelix.app.media.Photo.bean.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that shows the gallery's photo folders, or the photos of one of them.
 */
public interface AlbumView {

    void setAlbumData(ArrayList<Album> albums);

    void setAlbumPhotoData(List<String> photos);
}
