package in.lannelix.app.media.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alsatec.tools.storage.StorageUtils;

import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

/**
 * Helpers of the vault: building the vault entry of a gallery photo, video or media item, the
 * camera folder, thumbnails and the small formatting and preference checks of the vault screens.
 */
public final class MediaUtils {

    /** Where the camera writes the shots that go straight into the vault. */
    public static String captureDir = new File(Environment.getExternalStorageDirectory(),
            Environment.DIRECTORY_DCIM + File.separator + "Camera").getPath();

    private MediaUtils() {
    }

    /** The path of a new camera shot in captureDir, which is made first when missing. */
    public static String capturePath(String name) {
        new File(captureDir).mkdirs();
        return captureDir + File.separator + name;
    }

    /** The vault folder name of a media type: 101 videos, any other images. */
    public static String getMediaFolder(int mediaType) {
        return mediaType == 101 ? "video" : "image";
    }

    /**
     * The vault entry of a gallery photo given as file uri, MediaStore uri or a uri of this app's
     * FileProvider for a shot in captureDir. The vault file is not written yet.
     */
    public static PrivacyPhoto createPhoto(Context context, Uri uri) {
        String path = resolvePath(context, uri);
        PrivacyPhoto photo = new PrivacyPhoto();
        int type = StorageUtils.getStorageType(path);
        photo.setSourcePath(path);
        photo.setStorageType(type);
        photo.setMimeType(guessMimeType(path));
        photo.setPrivatePath(vaultPath(StorageUtils.getPrivacyDir(context, "", type), path));
        photo.setImageData(toJpeg(ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeFile(path), 256, 256)));
        return photo;
    }

    /** The vault entry of a gallery video given as MediaStore or file uri. */
    public static PrivacyVideo getPrivacyVideo(Context context, Uri uri) {
        String path = resolvePath(context, uri);
        File file = new File(path);
        PrivacyVideo video = new PrivacyVideo();
        int type = StorageUtils.getStorageType(path);
        video.setSourcePath(path);
        video.setName(file.getName());
        video.setTitle(stripExtension(file.getName()));
        video.setSize(file.length());
        video.setMimeType(guessMimeType(path));
        video.setStorageType(type);
        video.setEncryptedPath(vaultPath(
                StorageUtils.getPrivacyDir(context, getMediaFolder(101), type), path));
        return video;
    }

    /**
     * Makes the thumbnail of a gallery item and returns the path of its vault file, in the folder
     * loadMedia put into its privacy path.
     */
    public static String buildPrivacyInfo(Context context, PrivacyMedia media) {
        media.setThumbnail(media.getMediaType() == 101 ? createVideoThumbnail(media.getSourcePath())
                : toJpeg(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(media.getSourcePath()), 256, 256)));
        media.setTitle(stripExtension(new File(media.getSourcePath()).getName()));
        return vaultPath(media.getPrivacyPath(), media.getSourcePath());
    }

    /** A JPEG thumbnail of a video, or null when none can be made. */
    public static byte[] createVideoThumbnail(String path) {
        return toJpeg(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
    }

    /** True when the vault holds at least one encrypted file. */
    public static boolean hasEncryptFile(Context context) {
        return hasEncryptFile(new File(StorageUtils.getStorageDirectory()));
    }

    private static boolean hasEncryptFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory() ? hasEncryptFile(file) : FileUtils.isEncrypted(file.getPath())) {
                return true;
            }
        }
        return false;
    }

    /** MediaUtils keeps nothing open between calls, so there is nothing to let go. */
    public static void release(Context context) {
    }

    /** 65000 ms gives "01:05", 3725000 ms gives "01:02:05". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True the first time only: the share tip is shown once. */
    public static boolean shouldShowShareTip(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("media_prefs", Context.MODE_PRIVATE);
        boolean show = prefs.getBoolean("show_share_tip", true);
        if (show) {
            prefs.edit().putBoolean("show_share_tip", false).apply();
        }
        return show;
    }

    private static String resolvePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ((context.getPackageName() + ".fileProvider").equals(uri.getAuthority())) {
            return new File(captureDir, uri.getLastPathSegment()).getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getPath();
    }

    /**
     * "/a/DCIM/b.jpg" gives "<dir>/b_<hash of the source path>", with "_1", "_2"… added while that
     * vault file exists: a later item from the same path never takes an earlier one's file.
     */
    private static String vaultPath(String dir, String sourcePath) {
        String name = stripExtension(new File(sourcePath).getName()) + "_" + Integer.toHexString(sourcePath.hashCode());
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i);
        }
        return file.getPath();
    }

    /** The path's extension with its dot ("/d/x.mp4" gives ".mp4"), or "" when it has no dot. */
    public static String extensionOf(String path) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot) : "";
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String guessMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String mimeType = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return mimeType;
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
