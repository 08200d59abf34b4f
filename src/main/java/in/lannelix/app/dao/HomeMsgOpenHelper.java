package in.lannelix.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the home-message database at schema version 1 and creates its tables on first open.
 */
public class HomeMsgOpenHelper extends DatabaseOpenHelper {

    public HomeMsgOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, HomeMsgDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        HomeMsgDaoMaster.createAllTables(db, false);
    }
}
