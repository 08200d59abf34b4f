package in.lannelix.app.media.blend.db;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alsatec.tools.storage.StorageUtils;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

import in.lannelix.app.media.blend.bean.PrivacyMedia;

public class PrivacyMediaDeleteResolver extends DefaultDeleteResolver<PrivacyMedia> {

    private Context context;

    public PrivacyMediaDeleteResolver(Context context) {
        this.context = context;
    }

    /**
     * This rewrites both paths on the passed object into database form, so the caller's object is
     * changed. The delete targets only the row with its _id.
     */
    @NonNull
    @Override
    protected DeleteQuery mapToDeleteQuery(@NonNull PrivacyMedia data) {
        data.setPrivacyPath(StorageUtils.toDatabasePath(context, data.getPrivacyPath(), data.getStorageType()));
        data.setSourcePath(StorageUtils.toDatabasePath(context, data.getSourcePath(), data.getStorageType()));

        DeleteQuery.CompleteBuilder builder = DeleteQuery.builder().table("image_video");
        builder.where("_id = ?");
        builder.whereArgs(new Integer[]{data.getId()});
        return builder.build();
    }

}
