package in.lannelix.app.media.Photo.bean;

import java.util.List;

/**
 * A group of hidden photos shown as one album of the photo vault.
 */
public class PhotoAlbum {
    private String name;
    private List<PrivacyPhoto> photos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PrivacyPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PrivacyPhoto> photos) {
        this.photos = photos;
    }
}
