/*
 * Manages user_manager.db, which holds the locally cached article types, articles, article
 * directories and adverts. When that file is first created, onCreate also copies the bundled
 * food.db and sport.db out of the raw resources into the same databases directory, then creates
 * the four cache tables. Each table starts with an autoincrement id column ahead of the columns
 * named by the constant classes, which is why ParamDAO reads those tables from cursor index 1.
 * ParamDAO reaches this database through query and execSQL.
 */
package cn.com.sellevan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import cn.com.sellevan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * #数据库
 */

public class ToDoDB extends SQLiteOpenHelper {

	public static final String PACKAGE_NAME = "cn.com.sellevan";
	public static final String DATABASE_NAME = "user_manager.db";
	public static final String FOOD_DATABASE = "food.db";
	public static final String SPORT_DATABASE = "sport.db";
	/**
	 * With a data directory of /data this gives /data/data/cn.com.sellevan/databases.
	 */
	public static final String DATABASE_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";

	public static final int DATABASE_VERSION = 1;
	private static ToDoDB mInstance;

	public static synchronized ToDoDB getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ToDoDB(context);
		}
		return mInstance;
	}

	private Context c;

	public ToDoDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		c = context;
	}

	/**
	 * SQLiteOpenHelper calls this once, when user_manager.db does not yet exist, so the resource
	 * copies below happen only then; deleting food.db later does not bring it back unless
	 * user_manager.db is also recreated.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Copy the bundled food database out of the raw resources on first run
		try {
			String databaseFilename = c.getDatabasePath(FOOD_DATABASE).getPath();
			File dir = new File(databaseFilename).getParentFile();
			// mkdir creates only the last directory level; the copy below fails if the parent of
			// the databases directory is absent.
			if (!dir.exists()) {
				dir.mkdir();
			}

			// An existing file is left as is, so a previously copied database is never
			// overwritten.
			if (!(new File(databaseFilename)).exists()) {
				InputStream is = c.getResources().openRawResource(R.raw.food);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// count bytes actually read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.close();
				is.close();
			}
			// Opens the path as an SQLite database, creating an empty one there if the copy did
			// not take place.
			SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			// A failed copy is only printed, so table creation below still runs and onCreate
			// succeeds.
			e.printStackTrace();
		}
		
		// Same for the bundled sport database
		try {
			String databaseFilename = c.getDatabasePath(SPORT_DATABASE).getPath();
			File dir = new File(databaseFilename).getParentFile();
			if (!dir.exists()) {
				dir.mkdir();
			}

			if (!(new File(databaseFilename)).exists()) {
				InputStream is = c.getResources().openRawResource(R.raw.sport);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.close();
				is.close();
			}
			SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// SQLite does not enforce VARCHAR lengths, so the sizes here only set text affinity; the
		// id column is what ParamDAO skips as index 0.
		String ArticleTypes = "CREATE TABLE " + ArticleTypesDB.ArticleTypes_DB
				+ " ("
				+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ArticleTypesDB.ArticleTypes_name + " VARCHAR(50),"
				+ ArticleTypesDB.ArticleTypes_id + " VARCHAR(50),"
				+ ArticleTypesDB.ArticleTypes_imgurl + " VARCHAR(50000),"
				+ ArticleTypesDB.ArticleTypes_createdate + " VARCHAR(50)"
				+ ")";
		Log.e("", "ArticleTypesSQL >>> " + ArticleTypes);
		db.execSQL(ArticleTypes);

		String Articles = "CREATE TABLE " + ArticlesDB.Articles_DB + " ("
				+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ArticlesDB.Articles_id
				+ " VARCHAR(50),"
				+ ArticlesDB.Articles_title
				+ " VARCHAR(50),"
				+ ArticlesDB.Articles_type
				+ " VARCHAR(50),"
				+ ArticlesDB.Articles_content
				+ " VARCHAR(50000),"
				+ ArticlesDB.Articles_imgurl
				+ " VARCHAR(5000),"
				+ ArticlesDB.Articles_keywords
				+ " VARCHAR(50),"
				+ ArticlesDB.Articles_flag
				+ " VARCHAR(50),"
				+ ArticlesDB.Articles_createdate
				+ " VARCHAR(50)" + ")";
		Log.e("", "ArticlesSQL >>> " + Articles);
		db.execSQL(Articles);

		String ArticlesDir = "CREATE TABLE " + ArticlesDirDB.ArticlesDirDB
				+ " ("
				+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ArticlesDirDB.ArticlesDir_id
				+ " VARCHAR(50),"
				+ ArticlesDirDB.ArticlesDir_name
				+ " VARCHAR(50),"
				+ ArticlesDirDB.ArticlesDir_content
				+ " VARCHAR(50000),"
				+ ArticlesDirDB.ArticlesDir_createdate
				+ " VARCHAR(50)"
				+ ")";
		Log.e("", "ArticlesDirSQL >>> " + ArticlesDir);
		db.execSQL(ArticlesDir);
		
		String Advert = "CREATE TABLE " + AdDB.AdDB_DB
				+ " ("
				+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AdDB.AdDB_id
				+ " VARCHAR(50),"
				+ AdDB.AdDB_title
				+ " VARCHAR(50),"
				+ AdDB.AdDB_imgurl
				+ " VARCHAR(5000),"
				+ AdDB.AdDB_linkurl
				+ " VARCHAR(5000),"
				+ AdDB.AdDB_content
				+ " VARCHAR(50000),"
				+ AdDB.AdDB_type
				+ " VARCHAR(50),"
				+ AdDB.AdDB_createdate
				+ " VARCHAR(50)" + ")";
		Log.e("", "Advert >>> " + Advert);
		db.execSQL(Advert);
		
		System.out.println("onCreatedb++++数据库被创建");
	}

	/**
	 * Only prints; with DATABASE_VERSION at 1 this never runs, and raising the version would run
	 * it without changing any table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		System.out.println("onUpgradedb++++升级数据库");

	}

	public Cursor query(String sql, String[] selectionArgs) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, bindArgs);
	}

}
