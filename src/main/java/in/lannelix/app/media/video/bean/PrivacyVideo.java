/*
 * Holds one video's state in mutable fields behind getters and setters, and carries it between
 * Android components through Parcelable. writeToParcel writes every field in one fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. equals and
 * hashCode use only sourcePath, so two instances with different ids or vault paths still count as
 * the same video in sets, maps and list lookups.
 */
package in.lannelix.app.media.video.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A video, of the gallery or hidden, a row of table videos: its source file, its vault file
 * (private_path), name, title, size, duration (ms), the source folder name when a whole folder
 * was hidden (bucket_name), the home album it was added to (album_id, -1 for none), its storage,
 * the thumbnail kind the image loader uses and the thumbnail. Two videos are equal when they have
 * the same source file.
 */
public class PrivacyVideo implements Parcelable {
    private int id;
    private String sourcePath;
    private String encryptedPath;
    private String name;
    private String title;
    private long size;
    private long duration;
    private String mimeType;
    private String bucketName;
    /**
     * Starts at -1, so a video built with the no-argument constructor is in no album until
     * setFromViewId is called.
     */
    private int fromViewId = -1;
    private int storageType;
    /**
     * Starts at 101, the value MediaUtils.getMediaFolder maps to the video folder. No setter
     * exists, so only the Parcel constructor can give it another value.
     */
    private int thumbType = 101;
    private byte[] thumbnailBytes;

    public PrivacyVideo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getEncryptedPath() {
        return encryptedPath;
    }

    public void setEncryptedPath(String encryptedPath) {
        this.encryptedPath = encryptedPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Writes bucketName, the field that getBucketName returns.
     */
    public void setAlbumName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getFromViewId() {
        return fromViewId;
    }

    public void setFromViewId(int fromViewId) {
        this.fromViewId = fromViewId;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public int getThumbType() {
        return thumbType;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public void setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals counts two null paths as equal, so two videos without a source path
        // compare equal. hashCode returns 0 for a null path to match this.
        return o instanceof PrivacyVideo && TextUtils.equals(sourcePath, ((PrivacyVideo) o).sourcePath);
    }

    @Override
    public int hashCode() {
        return sourcePath == null ? 0 : sourcePath.hashCode();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field on
     * one side only would shift every later read.
     */
    protected PrivacyVideo(Parcel in) {
        id = in.readInt();
        sourcePath = in.readString();
        encryptedPath = in.readString();
        name = in.readString();
        title = in.readString();
        size = in.readLong();
        duration = in.readLong();
        mimeType = in.readString();
        bucketName = in.readString();
        fromViewId = in.readInt();
        storageType = in.readInt();
        thumbType = in.readInt();
        // writeByteArray(null) round-trips through createByteArray as null, so a video with no
        // thumbnail stays without one.
        thumbnailBytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(sourcePath);
        dest.writeString(encryptedPath);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(mimeType);
        dest.writeString(bucketName);
        dest.writeInt(fromViewId);
        dest.writeInt(storageType);
        dest.writeInt(thumbType);
        dest.writeByteArray(thumbnailBytes);
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PrivacyVideo> CREATOR = new Creator<PrivacyVideo>() {
        @Override
        public PrivacyVideo createFromParcel(Parcel in) {
            return new PrivacyVideo(in);
        }

        @Override
        public PrivacyVideo[] newArray(int size) {
            return new PrivacyVideo[size];
        }
    };
}
