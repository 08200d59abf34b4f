package in.lannelix.app.media.Photo.bean;

/**
 * An album of the home screen: its id, name, kind of media ("photo_video", ...), how many items
 * it holds and whether the user may delete it (1) or not (0).
 */
public class PrivacyAlbum {
    private int id;
    private String name;
    private String type;
    private int mediaCount;
    private int deletable = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbumType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public int getDeletable() {
        return deletable;
    }
}
