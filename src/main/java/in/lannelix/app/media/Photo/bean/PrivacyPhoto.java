/*
 * Holds one hidden photo's fields behind getters and setters and moves it between components as a
 * Parcelable. The Parcel constructor reads the fields back in the same order that writeToParcel
 * writes them, so the two must change together.
 */
package in.lannelix.app.media.Photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A hidden photo, a row of table images: its vault file (private_path), where it came from
 * (source_path), the album it was added to (album_id, -1 for none), the source folder name when a
 * whole folder was hidden (bucketname), its storage, mime type and thumbnail.
 */
public class PrivacyPhoto implements Parcelable {
    private int id;
    /**
     * Starts at -1, keeps that value when setFromViewId is never called, and is carried through
     * the parcel as is.
     */
    private int fromViewId = -1;
    private String sourcePath;
    private String privatePath;
    private String bucketName;
    private int storageType;
    private String mimeType;
    /**
     * Thumbnail bytes; a null array is written by writeByteArray and read back by createByteArray
     * as null.
     */
    private byte[] imageData;

    public PrivacyPhoto() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFromViewId() {
        return fromViewId;
    }

    public void setFromViewId(int fromViewId) {
        this.fromViewId = fromViewId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getPrivatePath() {
        return privatePath;
    }

    public void setPrivatePath(String privatePath) {
        this.privatePath = privatePath;
    }

    /** The folder the photo came from. */
    public String getFolderPath() {
        // Takes the parent of sourcePath: for example, "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
        // A bare file name gives null, and a null sourcePath throws NullPointerException.
        return new File(sourcePath).getParent();
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Writes bucketName, the value getBucketName returns.
     */
    public void setAlbumName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    /**
     * Reads in the exact order of writeToParcel: int, int, three strings, int, string, byte array.
     * Any mismatch would shift every later field.
     */
    protected PrivacyPhoto(Parcel in) {
        id = in.readInt();
        fromViewId = in.readInt();
        sourcePath = in.readString();
        privatePath = in.readString();
        bucketName = in.readString();
        storageType = in.readInt();
        mimeType = in.readString();
        imageData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(fromViewId);
        dest.writeString(sourcePath);
        dest.writeString(privatePath);
        dest.writeString(bucketName);
        dest.writeInt(storageType);
        dest.writeString(mimeType);
        dest.writeByteArray(imageData);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild photos from a Parcel, and newArray to build typed arrays of
     * them.
     */
    public static final Creator<PrivacyPhoto> CREATOR = new Creator<PrivacyPhoto>() {
        @Override
        public PrivacyPhoto createFromParcel(Parcel in) {
            return new PrivacyPhoto(in);
        }

        @Override
        public PrivacyPhoto[] newArray(int size) {
            return new PrivacyPhoto[size];
        }
    };
}
