package cn.com.sellevan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class FoodDB extends SQLiteOpenHelper {

	public static final String PACKAGE_NAME = "cn.com.sellevan";
	public static final String FOOD_DATABASE = "food.db";
	/**
	 * With a data directory of /data this gives /data/data/cn.com.sellevan/databases.
	 */
	public static final String DATABASE_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";

	public static final int DATABASE_VERSION = 1;
	private static FoodDB mInstance;

	/**
	 * Lazily builds one shared helper; synchronized so concurrent first callers get the same
	 * instance.
	 */
	public static synchronized FoodDB getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FoodDB(context);
		}
		return mInstance;
	}

	private Context c;

	public FoodDB(Context context) {
		super(context, FOOD_DATABASE, null, DATABASE_VERSION);
		c = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Each call fetches the readable database; the caller owns the returned Cursor and must close
	 * it.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, bindArgs);
	}

}
