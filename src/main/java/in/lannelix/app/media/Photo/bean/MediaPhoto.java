package in.lannelix.app.media.Photo.bean;

/**
 * A photo of the system gallery: its file and the name of its folder there.
 */
public class MediaPhoto {
    private String path;
    private String bucketName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
