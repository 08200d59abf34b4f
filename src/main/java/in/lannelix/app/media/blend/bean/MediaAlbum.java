/*
 * Holds the list of vault media that form one album; setName accepts a name but keeps nothing, so
 * only the list is stored.
 */
package in.lannelix.app.media.blend.bean;

import java.util.List;

public class MediaAlbum {
    private List<PrivacyMedia> mediaList;

    public List<PrivacyMedia> getMediaList()
    {
        return mediaList;
    }

    public void setMediaList(List<PrivacyMedia> mediaList)
    {
        this.mediaList = mediaList;
    }

    public void setName(String name) {
        // The name is not stored.
    }
}
