/*
 * Opens one SQLite database, "security.db", shared through getInstance. On the first open it
 * creates the questions and information tables and has QuestionsDataSource fill questions on the
 * same handle. Any version change drops both tables and builds them again, so the rows they held
 * are discarded.
 */
package in.lannelix.app.applock.pattern;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The security database: the security questions ("questions") and the password with the chosen
 * question and its answer ("information"). The built-in questions are seeded on creation.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "security.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;
    /**
     * Kept only so onCreate can pass it to the seeding step; through getInstance it is always the
     * application context.
     */
    private Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context lets the helper kept for the process run without holding the
            // Context passed in.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE questions (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " language_tag TEXT, description TEXT);");
        db.execSQL("CREATE TABLE information (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " password TEXT, question_id INTEGER, answer TEXT);");
        // Seeding runs inside onCreate, so the questions exist before the first caller gets the
        // database.
        QuestionsDataSource.fillQuestionTable(db, context);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS questions");
        db.execSQL("DROP TABLE IF EXISTS information");
        // Rebuilds both tables and seeds the questions again after the drops.
        onCreate(db);
    }
}
