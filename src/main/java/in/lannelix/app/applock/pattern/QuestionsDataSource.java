/*
 * Stores and reads the built-in security questions. fillQuestionTable is static and takes a
 * database that is already open; it inserts every string from each language's resource array,
 * tagged with that language's key. An instance must call open before getQuestions, getQuestion or
 * insertQuestion, since those use the database field that open sets. getQuestions filters rows by
 * the current locale tag, while getQuestion looks one row up by id and throws when it is absent.
 */
package in.lannelix.app.applock.pattern;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.debug.log.Logger;

import in.lannelix.R;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionsDataSource {
	/**
	 * Maps each language tag to the string array holding its built-in
	 * questions.
	 */
	public static HashMap<String, Integer> languageArrayIds = new HashMap<String, Integer>();
	static {
		// Keys must equal the locale tags that getQuestions searches for, except that any tag
		// starting with "en" is folded to "en".
		languageArrayIds.put("en", R.array.security_questions_en);
		languageArrayIds.put("zh_CN", R.array.security_questions_zh_cn);
		languageArrayIds.put("zh_TW", R.array.security_questions_zh_tw);
	}

	/**
	 * 初始化安全问题
	 * @param database
	 * @param context
	 */
	public static void fillQuestionTable(SQLiteDatabase database,
			Context context) {
		Logger.log("QuestionsDataSource fillQuestionTable:");

		// HashMap key order is unspecified, so which row ids go to which language depends on
		// iteration order. Nothing checks for existing rows, so a second call inserts every
		// question again.
		for (String languageTag : languageArrayIds.keySet()) {
			String[] questions = context.getResources().getStringArray(
					languageArrayIds.get(languageTag));
			for (String questionString : questions) {
				Logger.log("QuestionsDataSource languageTag:" + languageTag);
				Logger.log("QuestionsDataSource questionString:" + questionString);
				ContentValues contentValues = new ContentValues();
				contentValues.put("language_tag",
						languageTag);
				contentValues.put("description",
						questionString);
				database.insert("questions", null, contentValues);
			}
		}

	}

	private SQLiteDatabase database;
	private String[] columns = { "id",
			"language_tag",
			"description" };
	private DatabaseHelper dbHelper;
	/** Used to extract locale information */
	private Context context;

	public QuestionsDataSource(Context context) {
		dbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
		this.context = context;
	}

	/**
	 * Get the question set corresponding to user's locale
	 * 
	 * @return A list of Question objects according to the user's locale
	 */
	public ArrayList<SecurityQuestion> getQuestions() {
		String languageTag = getLocaleTag();
		// For example "en_US" becomes "en", while "zh_CN" is kept as it is. A tag shorter than two
		// characters would throw here, and a tag with no entry in the map yields an empty list.
		if (languageTag.charAt(0) == 'e' && languageTag.charAt(1) == 'n') {
			languageTag = "en";
		}
		Cursor cursor = database.query("questions", columns,
				"language_tag =?",
				new String[] { languageTag }, null, null, null);
		if (cursor != null) {
			return readQuestions(cursor);
		} else {
			throw new RuntimeException(
					"query questions from database returned null cursor.");
		}
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	private SecurityQuestion readQuestion(Cursor cursor) {
		int id = cursor.getInt(cursor
				.getColumnIndex("id"));
		String description = cursor.getString(cursor
				.getColumnIndex("description"));
		return new SecurityQuestion(id, description);
	}

	private ArrayList<SecurityQuestion> readQuestions(Cursor cursor) {
		ArrayList<SecurityQuestion> questionList = new ArrayList<SecurityQuestion>();
		while (cursor.moveToNext()) {
			SecurityQuestion question = readQuestion(cursor);
			questionList.add(question);
		}
		cursor.close();
		return questionList;
	}

	public String getLocaleTag() {
		return context.getResources().getConfiguration().locale.toString();
	}

	public SecurityQuestion getQuestion(long questionId) {
		Cursor cursor = database.query("questions", columns,
				"id =?",
				new String[] { String.valueOf(questionId) }, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			SecurityQuestion question = readQuestion(cursor);
			cursor.close();
			return question;
		}
		if (cursor != null) {
			cursor.close();
		}
		throw new RuntimeException(
				" Cannot find user question from id : " + questionId);
	}

	/**
	 * Only the description is set, so the row has no language tag and the tag filter in
	 * getQuestions will not return it. The result is the new row id, or -1 if the insert failed.
	 */
	public long insertQuestion(SecurityQuestion question) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("description",
				question.getDescription());
		return database.insert("questions", null, contentValues);
	}

}
