/*
 * Creates and versions the local SQLite database with five tables, then seeds the lockapp table
 * once from a bundled XML resource. onCreate builds each table and then calls fillLockAppTable,
 * which walks the XML and inserts one row per app element, using isPackageInstalled to record in
 * state whether that package is on the device. onUpgrade drops every table and reruns onCreate, so
 * a version bump discards stored rows and reseeds. The table and column constants are shared with
 * the provider and AppLockUris.
 */
package in.lannelix.app.applock.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.debug.log.Logger;
import in.lannelix.R;

public class AppLockDbHelper extends SQLiteOpenHelper{
	/**lock app db*/
	public final static String LOCK_APP_NAME="lockapp";
	public final static String LOCK_SHORT_NAME="lockshort";
	public final static String FINE_FP_NAME ="fineosfp";
	public final static String MAGIC_APP_NAME ="magic_app";
	public final static String PLUGIN_APP_NAME ="plugin_app";
	/**
	 * Provider authority; the provider's URI matcher and AppLockUris build every path from it plus
	 * a table name constant.
	 */
	public static final String AUTHORITY="in.lannelix.provider";
	public static final String F_ID="_id";
	public static final String F_APPNAME ="appname";
	public static final String F_PRIORITY ="priority";
	public static final String F_STATE ="state";
	public static final String F_SHORTNAME ="shortname";
	public static final String F_SHORTVALUE ="shortvalue";
	/**local db*/
	private static final String DATABASE_NAME ="lockappinfo.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which wipes all tables.
	 */
	private static final int DATABASE_VERSION =1;
	/**
	 * Kept for resource access and PackageManager lookups during seeding.
	 */
	private Context context;
	public AppLockDbHelper(Context c){
		super(c,DATABASE_NAME,null,DATABASE_VERSION);
		this.context = c;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql="CREATE TABLE "+LOCK_APP_NAME+" ("+F_ID+" INTEGER PRIMARY KEY,"+
				F_APPNAME+" TEXT,"+F_PRIORITY+" INTEGER,"+F_STATE+" INTEGER);";
		db.execSQL(sql);
		String sql1="CREATE TABLE "+LOCK_SHORT_NAME+" ("+F_ID+" INTEGER PRIMARY KEY,"+
				F_SHORTNAME+" TEXT,"+F_SHORTVALUE+" INTEGER);";
		db.execSQL(sql1);
		String sql2="CREATE TABLE "+FINE_FP_NAME+" ("+F_ID+" INTEGER PRIMARY KEY,"+
				F_APPNAME+" TEXT,"+F_STATE+" INTEGER);";
		db.execSQL(sql2);

		String sql3="CREATE TABLE " + MAGIC_APP_NAME + " (" + F_ID + " INTEGER PRIMARY KEY," +
				F_APPNAME + " TEXT,app_label TEXT,app_icon BLOB);";
		db.execSQL(sql3);

		String sql4 = "CREATE TABLE " + PLUGIN_APP_NAME + " (" + F_ID + " INTEGER PRIMARY KEY," +
				"plugin_pkg TEXT,plugin_lock INTEGER);";
		db.execSQL(sql4);

		// Seeding runs inside onCreate, so it happens only when the database is first created or
		// after onUpgrade recreates it.
		fillLockAppTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+LOCK_APP_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+ LOCK_SHORT_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+ FINE_FP_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+ MAGIC_APP_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+ PLUGIN_APP_NAME);
		onCreate(db);
	}
	
	private void fillLockAppTable(SQLiteDatabase db){
		 // Rebuilt at each app start tag and filled by the nested package and priority tags until
		 // the matching app end tag inserts it.
		 ContentValues values = null;
	      try(XmlResourceParser xrp=context.getResources().getXml(R.xml.i)){
	    	  int event=xrp.getEventType();
	    	  boolean exist=true;//这里先默认存在
	    	  while(event!=XmlResourceParser.END_DOCUMENT){
	    		  switch(event){
	    		  case XmlResourceParser.START_TAG:
	    			 String tag=xrp.getName();
	    			 if("app".equals(tag)){
	    				  values=new ContentValues();
	    			 }else if("package".equals(tag)){
	    				 String packageName=xrp.nextText();
	    				 // exist is not reset per app, so the end tag sees the result of the
	    				 // latest package tag read.
	    				 exist=isPackageInstalled(context, packageName);
	    				 values.put(F_APPNAME, packageName);
	    			 }else if("priority".equals(tag)){
	    				 // parseInt throws on non-numeric text, which ends the whole parse in the
	    				 // catch below and keeps the rows already inserted.
	    				 int pri=Integer.parseInt(xrp.nextText());
	    				 values.put(F_PRIORITY, pri);
	    			 }
	    			 break;
	    		  case XmlResourceParser.END_TAG:
	    			if("app".equals(xrp.getName())){
	    				if(exist){
	    					values.put(F_STATE, 1);//存在置1
	    				}else{
	    					values.put(F_STATE, 0);
	    				}
	    				Logger.debug("dblite fillQuestionTable package:"+values.get(F_APPNAME)+" exist:"+exist);
	    				// Example: an app element with an installed package and priority 3 becomes
	    				// a row with that appname, priority 3 and state 1.
	    				db.insert(LOCK_APP_NAME, null, values);
	    			}
	    			  break;
	    		  }
	    		  event=xrp.next();
	    	  }
	      }catch(Exception e){
	    	  Logger.error("fillQuestionTable error:"+e);
	      }
	}
	/**
	 * Returns false for null or empty names; otherwise asks PackageManager for the application
	 * info and treats NameNotFoundException as not installed.
	 */
	private boolean isPackageInstalled(Context context,String packageName){
		if(packageName==null||"".equals(packageName))
			return false;
		try { 
			context.getPackageManager().getApplicationInfo(packageName, 0); 
			return true;
		} catch (PackageManager.NameNotFoundException e) { 
			return false;
		}
	}
}
