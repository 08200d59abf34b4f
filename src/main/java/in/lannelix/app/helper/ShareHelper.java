package in.lannelix.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    /**
     * Offers one photo or video to the apps that take it. title heads the chooser and text goes
     * along with the file; either may be null.
     */
    public static void shareMedia(Context context, String title, String text, String uriString) {
        Uri uri = Uri.parse(uriString);
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uriString));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        startChooser(context, intent, title);
    }

    /**
     * Offers several photos or videos in one share, typed by what they have in common ("image/*"
     * for photos only); a single one goes as above.
     */
    public static void shareMedia(Context context, String title, List<Uri> uris) {
        if (uris.size() == 1) {
            shareMedia(context, title, null, uris.get(0).toString());
            return;
        }
        String type = null;
        for (Uri uri : uris) {
            String one = context.getContentResolver().getType(uri);
            String kind = one != null ? one.substring(0, one.indexOf('/') + 1) + "*" : "*/*";
            type = type == null || type.equals(kind) ? kind : "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
        startChooser(context, intent, title);
    }

    /** Lets the chosen app read the shared files; outside an activity the chooser opens a task. */
    private static void startChooser(Context context, Intent intent, String title) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
