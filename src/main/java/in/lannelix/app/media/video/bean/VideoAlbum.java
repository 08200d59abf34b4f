/*
 * A plain holder that pairs a folder name with its videos. Both fields stay null until their
 * setters run.
 */
package in.lannelix.app.media.video.bean;

import java.util.List;

/**
 * A group of hidden videos from one source folder.
 */
public class VideoAlbum {
    private String name;
    private List<PrivacyVideo> videos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PrivacyVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<PrivacyVideo> videos) {
        this.videos = videos;
    }
}
