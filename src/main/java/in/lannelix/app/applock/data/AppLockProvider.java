/*
 * Exposes the app-lock database through a ContentProvider. A static UriMatcher maps each table
 * path, and that path plus a numeric id, to a code, and every operation switches on the code to
 * pick the table. onCreate only builds the AppLockDbHelper; each call opens the database through
 * getReadableDatabase or getWritableDatabase. Item URIs limit the operation to the row whose _id
 * is the second path segment. Delete and update notify observers of the passed URI, while inserts
 * into lockapp and lockshort notify with the new row's URI.
 */
package in.lannelix.app.applock.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.debug.log.Logger;

public class AppLockProvider extends ContentProvider {
	private AppLockDbHelper dbHelper;
	/**
	 * Codes come in pairs: an odd value for a whole table and the next even value for one row of
	 * it.
	 */
	private static final int LOCK_APP_LIST =0x01;
	private static final int LOCK_APP_ITEM =0x02;
	private static final int LOCK_SHORT_LIST = 0x03;
	private static final int LOCK_SHORT_ITEM = 0x04;
	private static final int FINE_FP_LIST = 0x05;
	private static final int FINE_FP_ITEM = 0x06;
	private static final int MAGGIC_APP_LIST =0x07;
	private static final int MAGGIC_APP_ITEM =0x08;
	private static final int PLUGIN_APP_LIST =0x09;
	private static final int PLUGIN_APP_ITEM =0x0A;
	private static final UriMatcher uriMatcher;
	static {
		// With NO_MATCH as the root code, any unregistered path, including the bare authority,
		// matches -1 and falls to the default branches.
		uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
		// The # wildcard accepts only a numeric segment, so lockapp/5 resolves to LOCK_APP_ITEM
		// while lockapp/abc matches nothing.
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.LOCK_APP_NAME, LOCK_APP_LIST);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.LOCK_APP_NAME+"/#", LOCK_APP_ITEM);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.LOCK_SHORT_NAME, LOCK_SHORT_LIST);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.LOCK_SHORT_NAME+"/#", LOCK_SHORT_ITEM);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.FINE_FP_NAME, FINE_FP_LIST);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.FINE_FP_NAME+"/#", FINE_FP_ITEM);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.MAGIC_APP_NAME, MAGGIC_APP_LIST);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.MAGIC_APP_NAME+"/#", MAGGIC_APP_ITEM);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.PLUGIN_APP_NAME, PLUGIN_APP_LIST);
		uriMatcher.addURI(AppLockDbHelper.AUTHORITY, AppLockDbHelper.PLUGIN_APP_NAME+"/#", PLUGIN_APP_ITEM);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		String clause;
		int count; 
		switch(uriMatcher.match(uri)){
		case LOCK_APP_LIST:
			 count = db.delete(AppLockDbHelper.LOCK_APP_NAME, selection, selectionArgs);
			 break;
		case LOCK_APP_ITEM:
			// Segment 0 is the table name and segment 1 the id. For lockapp/5 with selection
			// "state=0" the clause becomes "_id = 5 AND (state=0)", and selectionArgs still bind
			// the caller's placeholders.
			String segment=uri.getPathSegments().get(1);
			clause=AppLockDbHelper.F_ID+" = "+segment+(!TextUtils.isEmpty(selection) ? " AND ("+selection+")" : "");
		    count=db.delete(AppLockDbHelper.LOCK_APP_NAME, clause, selectionArgs);
		    break;
		case LOCK_SHORT_LIST:
			 count = db.delete(AppLockDbHelper.LOCK_SHORT_NAME, selection, selectionArgs);
			 break;
		case LOCK_SHORT_ITEM:
			 segment = uri.getPathSegments().get(1);
			clause =AppLockDbHelper.F_ID+" = "+segment+(!TextUtils.isEmpty(selection) ? " AND ("+selection+")" : "");
		    count =db.delete(AppLockDbHelper.LOCK_SHORT_NAME, clause, selectionArgs);
		    break;
		case MAGGIC_APP_LIST:
			 count = db.delete(AppLockDbHelper.MAGIC_APP_NAME, selection, selectionArgs);
			 break;
		case MAGGIC_APP_ITEM:
			 segment = uri.getPathSegments().get(1);
			clause =AppLockDbHelper.F_ID+" = "+segment+(!TextUtils.isEmpty(selection) ? " AND ("+selection+")" : "");
		    count =db.delete(AppLockDbHelper.MAGIC_APP_NAME, clause, selectionArgs);
		    break;
		case PLUGIN_APP_LIST:
			 count = db.delete(AppLockDbHelper.PLUGIN_APP_NAME, selection, selectionArgs);
			 break;
		case PLUGIN_APP_ITEM:
			 segment = uri.getPathSegments().get(1);
			clause =AppLockDbHelper.F_ID+" = "+segment+(!TextUtils.isEmpty(selection) ? " AND ("+selection+")" : "");
		    count =db.delete(AppLockDbHelper.PLUGIN_APP_NAME, clause, selectionArgs);
		    break;
		default:
			throw new IllegalArgumentException("Unknown URI "+uri);
		}
		// Observers of the URI are notified even when count is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// Null or empty values are rejected before the URI is matched, so this check fires even
		// for an unknown URI.
		if(values ==null ||values.size()<1)
			throw new IllegalArgumentException("Unknown values"+values);
		switch(uriMatcher.match(uri)){
		case LOCK_APP_LIST:
			long rowid=db.insert(AppLockDbHelper.LOCK_APP_NAME, null, values);
			// SQLiteDatabase.insert returns -1 on failure; a non-positive id breaks out to the
			// SQLException at the end of the method.
			if(rowid>0){
				Uri inserUri=ContentUris.withAppendedId(AppLockUris.lockAppUri, rowid);
				getContext().getContentResolver().notifyChange(inserUri,null);
				return inserUri;
			}
			break;
		case LOCK_SHORT_LIST:
			 rowid = db.insert(AppLockDbHelper.LOCK_SHORT_NAME, null,values);
			if(rowid>0){
				Uri inserUri=ContentUris.withAppendedId(AppLockUris.lockShortUri, rowid);
				getContext().getContentResolver().notifyChange(inserUri,null);
				return inserUri;
			}
			break;
		case MAGGIC_APP_LIST:
			 rowid = db.insert(AppLockDbHelper.MAGIC_APP_NAME, null,values);
			if(rowid>0){
				// Magic-app and plugin inserts return the row URI without sending a change
				// notification.
				return ContentUris.withAppendedId(AppLockUris.magicAppUri, rowid);
			}
			break;
		case PLUGIN_APP_LIST:
			 rowid = db.insert(AppLockDbHelper.PLUGIN_APP_NAME, null,values);
			if(rowid>0){
				return ContentUris.withAppendedId(AppLockUris.pluginAppUri, rowid);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI "+uri);
		}
		// Reached only after a case breaks because its insert returned a non-positive id.
		throw new SQLException("Failed to insert row into "+uri);
	}

	@Override
	public boolean onCreate() {
		// Only the helper is built here; the database file is created or upgraded on the first
		// getReadableDatabase or getWritableDatabase call.
		dbHelper=new AppLockDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The builder holds the table and any id restriction, and the caller's projection,
		// selection and sort order are applied in one query call.
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
		Logger.debug("query: uri:"+uri);
		 switch(uriMatcher.match(uri)){
	        case LOCK_APP_LIST:
	        	qb.setTables(AppLockDbHelper.LOCK_APP_NAME);
	        	break;
	        case LOCK_APP_ITEM:
            	 String segment = uri.getPathSegments().get(1);
                 qb.setTables(AppLockDbHelper.LOCK_APP_NAME);
                 // appendWhere adds "_id=<segment>" to the WHERE clause, and the builder ANDs it
                 // with the caller's selection when querying.
                 qb.appendWhere(AppLockDbHelper.F_ID+ "="+ segment);
                 break;
	        case LOCK_SHORT_LIST:
	        	qb.setTables(AppLockDbHelper.LOCK_SHORT_NAME);
	        	break;
	        case LOCK_SHORT_ITEM:
            	 segment = uri.getPathSegments().get(1);
                 qb.setTables(AppLockDbHelper.LOCK_SHORT_NAME);
                 qb.appendWhere(AppLockDbHelper.F_ID+ "="+ segment);
                 break;
	        case MAGGIC_APP_LIST:
	        	qb.setTables(AppLockDbHelper.MAGIC_APP_NAME);
	        	break;
	        case MAGGIC_APP_ITEM:
            	 segment = uri.getPathSegments().get(1);
                 qb.setTables(AppLockDbHelper.MAGIC_APP_NAME);
                 qb.appendWhere(AppLockDbHelper.F_ID+ "="+ segment);
                 break;
            case PLUGIN_APP_LIST:
            	qb.setTables(AppLockDbHelper.PLUGIN_APP_NAME);
            	break;
            case PLUGIN_APP_ITEM:
            	segment = uri.getPathSegments().get(1);
                qb.setTables(AppLockDbHelper.PLUGIN_APP_NAME);
                qb.appendWhere(AppLockDbHelper.F_ID+ "="+ segment);
                break;
	      default:
	    	   throw new IllegalArgumentException("unknow Uri: "+uri);
		}
		// groupBy and having are null; the cursor is returned open, and closing it is left to the
		// caller.
		return qb.query(db, projection, selection, selectionArgs,null,null,sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// There is no default case here, so an unmatched URI leaves count at 0 without throwing,
		// and the notification below still fires.
		int count = 0;
		switch(uriMatcher.match(uri)){
        case LOCK_APP_LIST:
        	 count=db.update(AppLockDbHelper.LOCK_APP_NAME, values, selection,  selectionArgs);
			 break;
        case LOCK_APP_ITEM:
        	 // Item updates ignore the caller's selection and selectionArgs and bind the id from
        	 // segment 1 as the only argument to "_id=?".
        	 count=db.update(AppLockDbHelper.LOCK_APP_NAME, values, AppLockDbHelper.F_ID+"=?", new String[]{uri.getPathSegments().get(1)});
        	 break;
        case LOCK_SHORT_LIST:
            count=db.update(AppLockDbHelper.LOCK_SHORT_NAME, values, selection,  selectionArgs);
            break;
        case LOCK_SHORT_ITEM:
       	    count=db.update(AppLockDbHelper.LOCK_SHORT_NAME, values, 
       	    		AppLockDbHelper.F_ID+"=?", new String[]{uri.getPathSegments().get(1)});
       	    break;
        case MAGGIC_APP_LIST:
        	 count=db.update(AppLockDbHelper.MAGIC_APP_NAME, values, selection,  selectionArgs);
			 break;
        case MAGGIC_APP_ITEM:
        	 count=db.update(AppLockDbHelper.MAGIC_APP_NAME, values, AppLockDbHelper.F_ID+"=?", new String[]{uri.getPathSegments().get(1)});
        	 break;
        case PLUGIN_APP_LIST:
        	 count=db.update(AppLockDbHelper.PLUGIN_APP_NAME, values, selection,  selectionArgs);
			 break;
        case PLUGIN_APP_ITEM:
        	 count=db.update(AppLockDbHelper.PLUGIN_APP_NAME, values, AppLockDbHelper.F_ID+"=?", new String[]{uri.getPathSegments().get(1)});
        	 break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
