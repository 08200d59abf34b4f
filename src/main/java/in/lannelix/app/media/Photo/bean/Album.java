package in.lannelix.app.media.Photo.bean;

import java.util.List;

/**
 * A folder of the system gallery: its name, its photos and the photo shown as its cover.
 */
public class Album {
    private String name;
    private List<String> photoPaths;
    private String coverPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return photoPaths == null ? 0 : photoPaths.size();
    }
}
