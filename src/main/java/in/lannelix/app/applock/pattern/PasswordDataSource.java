package in.lannelix.app.applock.pattern;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Easier access to the password and security question data including currently
 * password, question and the answer
 *
 */
public class PasswordDataSource {
    private static PasswordDataSource instance;
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    
    private String [] projection = 
        {
            "id",
            "password",
            "question_id",
            "answer"
        };

    /** The application context is used for getting locale information */
    private Context context;

    /**
     * When initializing the singleton, use this method to ensure that we always
     * attach an application context to our data source to prevent any possible
     * memory leak.
     * 
     * @param context
     * @return the singleton instance.
     */
    public static PasswordDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new PasswordDataSource(context.getApplicationContext());
        }
        return instance;
    }

    public PasswordDataSource(Context context) {
        // Here we have to keep the application context so that we could later
        // use it for getting localized texts. Use it wisely!!! Or that would
        // lead to memory leak.
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    private void deleteInformation(){
    	database.delete("information", null, null);
    }
    
    @SuppressWarnings("resource")
	public SecurityInfo getSecurityInfo() {
        Cursor cursor = database.query("information", projection, null, null, null, null, null);

        if (cursor != null && cursor.moveToNext()){
        	try{
        		return readSecurityInfo(cursor);
        	}catch(IllegalStateException ex){
        		ex.printStackTrace();
        		
        		// The stored row can't be read, so the table is reset
        		deleteInformation();
        		return createEmptyInfo(cursor);
        	}
        }else{
        	return createEmptyInfo(cursor);
        }        
    }

    /**
     * Open the connections so that you could start reading our data
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    
    public void close() {
        dbHelper.close();
    }

    public void updatePassword(final String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        database.update("information", values, "id=1", null);
    }

    private SecurityInfo readSecurityInfo(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        int questionId =
                cursor.getInt(cursor.getColumnIndex("question_id"));
        String question = questionId > 0 ? getQuestionDescription(questionId) : null;
        String answer = cursor.getString(cursor.getColumnIndex("answer"));
        SecurityInfo info = new SecurityInfo(id, password, questionId, question, answer);
        cursor.close();
        return info;
    }
    
    private SecurityInfo createEmptyInfo(Cursor cursor){
    	if (cursor != null){
    		cursor.close();
    	}    	
        
        return SecurityInfo.empty();
    }

    public void updateSecurityQuestion(final SecurityInfo info) {
        ContentValues values = new ContentValues();
        values.put("question_id", info.getQuestionId());
        values.put("answer", info.getAnswer());
        database.update("information", values,
                "id=" + info.getId(), null);
    }

    private String getQuestionDescription(int questionId) {
    	QuestionsDataSource dataSource = new QuestionsDataSource(context);
        dataSource.open();
        SecurityQuestion question = dataSource.getQuestion(questionId);
        return question.getDescription();
    }

    public void insertSecurityInfo(SecurityInfo info) {
        ContentValues values = new ContentValues();
        values.put("password", info.getPassword());
        values.put("question_id", info.getQuestionId());
        values.put("answer", info.getAnswer());
        database.insert("information", null, values);
    }

    public void updatePasswordById(SecurityInfo info, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        database.update("information", values,
                "id=" + info.getId(), null);

    }

}
