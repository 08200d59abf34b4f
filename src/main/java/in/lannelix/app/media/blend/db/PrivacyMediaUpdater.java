package in.lannelix.app.media.blend.db;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alsatec.tools.storage.StorageUtils;

import in.lannelix.app.media.blend.bean.PrivacyMedia;

public class PrivacyMediaUpdater extends a.c.a.h.e.a.a_2<PrivacyMedia> {

    private Context context;

    public PrivacyMediaUpdater(Context context) {
        this.context = context;
    }

    /**
     * This rewrites both paths on the passed object into database form, so the caller's object is
     * changed. The update targets only the row with its _id.
     */
    @NonNull
    @Override
    protected a.c.a.h.f.a_2 a(@NonNull PrivacyMedia data) {
        data.setPrivatePath(StorageUtils.toDatabasePath(context, data.getPrivatePath(), data.getStorageType()));
        data.setSourcePath(StorageUtils.toDatabasePath(context, data.getSourcePath(), data.getStorageType()));

        a.c.a.h.f.a_2.c_2 builder = a.c.a.h.f.a_2.e().a("image_video");
        builder.a("_id = ?");
        builder.a(new Integer[]{data.getId()});
        return builder.a();
    }

}
