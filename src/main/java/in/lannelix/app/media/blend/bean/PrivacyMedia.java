/*
 * Describes one media item: the path it came from, the path of its hidden copy, display metadata,
 * an optional thumbnail, and size, duration and update-time values. The item is Parcelable so it
 * can travel inside Intents and other parcels. writeToParcel and the Parcel constructor handle the
 * same fields in the same order, and CREATOR rebuilds items from that stream. compareTo orders
 * items newest update first, so sorted lists show recent items at the top.
 */
package in.lannelix.app.media.blend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivacyMedia implements Parcelable ,Comparable<PrivacyMedia>{

    private int id;
    private int albumId;
    private String sourcePath;
    private String privacyPath;
    private String title;
    private String mimeType;
    private String dateAdded;
    private String bucketName;
    /**
     * Width, height and display name start as empty strings rather than null, so an item that
     * never had them set still parcels and prints empty text.
     */
    private String width = "";
    private String height = "";
    private String displayName = "";
    private byte[] thumbnail;
    private int storageType;
    /**
     * Size and durations are boxed, but writeToParcel unboxes them with longValue, so neither may
     * be set to null before the item is parcelled.
     */
    private Long size = 0L;
    private Long durations = 0L;
    private int mediaType = 100;
    /**
     * This is the primary sort key in compareTo, where larger values sort first; it is parcelled
     * but has no getter.
     */
    private long updateTime;
    /** The gallery _id of an item not hidden yet; it is not parcelled. */
    private int mediaId;

    public PrivacyMedia() {}

    public int getAlbumId()
    {
        return this.albumId;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getDateAdded()
    {
        return this.dateAdded;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setPrivacyPath(String privacyPath)
    {
        this.privacyPath = privacyPath;
    }

    public int getId()
    {
        return this.id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getMimeType()
    {
        return this.mimeType;
    }

    public String getPrivacyPath()
    {
        return this.privacyPath;
    }

    public Long getSize()
    {
        return this.size;
    }

    public String getSourcePath()
    {
        return this.sourcePath;
    }

    public int getStorageType()
    {
        return this.storageType;
    }

    public byte[] getThumbnail()
    {
        return this.thumbnail;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getWidth()
    {
        return this.width;
    }


    /**
     * Prints every field except thumbnail and mediaId, so no byte array content appears in logs.
     */
    public String toString()
    {
        return "PrivacyMedia{id=" + this.id + ", albumid=" + this.albumId + ", sourcePath='" + this.sourcePath + '\'' + ", privacyPath='" + this.privacyPath + '\'' + ", title='" + this.title + '\'' + ", mimeType='" + this.mimeType + '\'' + ", dateAdded='" + this.dateAdded + '\'' + ", bucketName='" + this.bucketName + '\'' + ", width='" + this.width + '\'' + ", height='" + this.height + '\'' + ", displayName='" + this.displayName + '\'' + ", size=" + this.size + ", durations=" + this.durations + ", storageType=" + this.storageType + ", mediaType=" + this.mediaType  +", updateTime=" + this.updateTime  + '}';
    }


    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. Adding,
     * removing or reordering a field here needs the same change there, or every later field is
     * read from the wrong position. mediaId is not written, so a rebuilt copy has mediaId 0.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeInt(this.albumId);
        dest.writeString(this.sourcePath);
        dest.writeString(this.privacyPath);
        dest.writeString(this.title);
        dest.writeString(this.mimeType);
        dest.writeString(this.dateAdded);
        dest.writeString(this.bucketName);
        dest.writeString(this.width);
        dest.writeString(this.height);
        // writeByteArray accepts null and createByteArray turns it back into null, so items
        // without a thumbnail survive the round trip.
        dest.writeByteArray(this.thumbnail);
        dest.writeInt(this.storageType);
        dest.writeString(this.displayName);
        dest.writeLong(this.size.longValue());
        dest.writeLong(this.durations.longValue());
        dest.writeInt(this.mediaType);
        dest.writeLong(this.updateTime);
    }

    public void setAlbumId(int albumId)
    {
        this.albumId = albumId;
    }

    public void setDateAdded(String dateAdded)
    {
        this.dateAdded = dateAdded;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setStorageType(int storageType)
    {
        this.storageType = storageType;
    }

    public Long getDurations()
    {
        return this.durations;
    }

    public String getHeight()
    {
        return this.height;
    }

    public void setSourcePath(String sourcePath)
    {
        this.sourcePath = sourcePath;
    }

    public int getMediaType()
    {
        return this.mediaType;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public void setThumbnail(byte[] thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public String getBucketName()
    {
        return this.bucketName;
    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public void setBucketName(String bucketName)
    {
        this.bucketName = bucketName;
    }

    public void setSize(Long size)
    {
        this.size = size;
    }

    public void setDurations(Long durations)
    {
        this.durations = durations;
    }

    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

    public int getMediaId() { return mediaId; }

    public void setMediaId(int mediaId) { this.mediaId = mediaId; }

    /**
     * A larger updateTime compares as smaller, so items sort newest first: updateTime 500 against
     * 300 returns -1, putting the 500 item ahead. When update times are equal, ids break the tie
     * in ascending order, so id 2 comes before id 7. Only items with the same updateTime and the
     * same id compare as 0.
     */
    public int compareTo(PrivacyMedia media)
    {
        long otherUpdateTime = media.updateTime;
        if (this.updateTime > otherUpdateTime) {
            return -1;
        } else if (this.updateTime < otherUpdateTime) {
            return 1;
        } else if (this.id > media.id) {
            return 1;
        } else if (this.id < media.id) {
            return -1;
        } else return 0;
    }

    /**
     * Reads fields in exactly writeToParcel's order, and each read consumes the next slot of the
     * stream.
     */
    protected PrivacyMedia(Parcel in)
    {
        this.id = in.readInt();
        this.albumId = in.readInt();
        this.sourcePath = in.readString();
        this.privacyPath = in.readString();
        this.title = in.readString();
        this.mimeType = in.readString();
        this.dateAdded = in.readString();
        this.bucketName = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.thumbnail = in.createByteArray();
        this.storageType = in.readInt();
        this.displayName = in.readString();
        this.size = Long.valueOf(in.readLong());
        this.durations = Long.valueOf(in.readLong());
        this.mediaType = in.readInt();
        this.updateTime = in.readLong();
    }

    /**
     * Android uses this to rebuild items from a Parcel, for example when a list is read back from
     * an Intent's parcelable array-list extra.
     */
    public static final Parcelable.Creator<PrivacyMedia> CREATOR = new Parcelable.Creator<PrivacyMedia>()
    {
        public PrivacyMedia createFromParcel(Parcel source)
        {
            return new PrivacyMedia(source);
        }

        public PrivacyMedia[] newArray(int size)
        {
            return new PrivacyMedia[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents()
    {
        return 0;
    }
}
