/*
 * Caches server lists in user_manager.db and reads the bundled food and sport libraries, turning
 * cursor rows into response models. Each of the three databases has its own open and close pair,
 * and the matching open call must come first, because the helper fields stay null until then.
 * Every insert method empties its table and then inserts one row per model, and every local read
 * returns all rows mapped by column position, skipping the autoincrement id at index 0. Food and
 * sport reads start at index 0 because those tables come from the bundled files.
 */
package cn.com.sellevan.db;

import android.content.Context;
import android.database.Cursor;

import cn.com.sellevan.response.model.FoodLibraryListResponseModel;
import cn.com.sellevan.response.model.FoodLibraryResponseModel;
import cn.com.sellevan.response.model.GetAdvertsResponseModel;
import cn.com.sellevan.response.model.GetArticleTypesResponseModel;
import cn.com.sellevan.response.model.GetArticlesDirResponseModel;
import cn.com.sellevan.response.model.GetArticlesResponseModel;
import cn.com.sellevan.response.model.SportLibraryResponseModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * #数据库操作类
 */
public class ParamDAO {

	/**
	 * Set only by openDatabase; every cache method and delete use it.
	 */
	private ToDoDB database;
	private SportDB sdatabase;
	private FoodDB fdatabase;
	private Gson gson;

	/**
	 * 打开数据库
	 * 
	 * @param context
	 */
	public void openDatabase(Context context) {
		// Each call builds a new helper; the tables are created on its first read or write, not
		// here.
		database = new ToDoDB(context);
		gson = new Gson();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		database.close();
	}

	/**
	 * 打开数据库
	 * 
	 * @param context
	 */
	public void openFoodDatabase(Context context) {
		// Only getFoodLibrary, getFoodLibraryList and getSearchList read through this helper.
		fdatabase = new FoodDB(context);
		gson = new Gson();
	}

	/**
	 * 关闭数据库
	 */
	public void closeFoodDatabase() {
		fdatabase.close();
	}

	/**
	 * 打开数据库
	 * 
	 * @param context
	 */
	public void openSportDatabase(Context context) {
		sdatabase = new SportDB(context);
		gson = new Gson();
	}

	/**
	 * 关闭数据库
	 */
	public void closeSportDatabase() {
		sdatabase.close();
	}

	/**
	 * 保存文章大类信息
	 * 
	 * @param model
	 */
	public void insertArticleTypesDB(List<GetArticleTypesResponseModel> model) {
		// Clears the old rows first, so the table ends up holding exactly this list; an empty list
		// leaves it empty, while a null list throws after the delete has run.
		String deleteTable = "delete from " + ArticleTypesDB.ArticleTypes_DB;
		Object[] bindArgs = {};
		database.execSQL(deleteTable, bindArgs);

		// Bind order below must match this column list: name, id, imgurl, createdate.
		String sql = "insert into " + ArticleTypesDB.ArticleTypes_DB + "("
				+ ArticleTypesDB.ArticleTypes_name + ", "
				+ ArticleTypesDB.ArticleTypes_id + ", "
				+ ArticleTypesDB.ArticleTypes_imgurl + ", "
				+ ArticleTypesDB.ArticleTypes_createdate
				+ ") values (?,?,?,?)";

		// Each insert is its own statement with no surrounding transaction, so an error partway
		// keeps the rows inserted before it. The delete does not reset sqlite_sequence, so new
		// autoincrement ids continue past the old ones.
		for (int i = 0; i < model.size(); i++) {
			Object[] bindArgs1 = { model.get(i).getName(), model.get(i).getId(),
					model.get(i).getImgurl(), model.get(i).getCreatedate() };
			database.execSQL(sql, bindArgs1);
		}
	}

	/**
	 * 获取文章大类信息
	 * 
	 * @return
	 */
	public List<GetArticleTypesResponseModel> getLocalArticleTypes() {
		// No ORDER BY, so rows come back in whatever order SQLite scans them.
		String sql = "select * from " + ArticleTypesDB.ArticleTypes_DB;
		String[] selectionArgs = null;

		List<GetArticleTypesResponseModel> lstParam = new ArrayList<GetArticleTypesResponseModel>();
		Cursor result = database.query(sql, selectionArgs);
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			GetArticleTypesResponseModel vo = new GetArticleTypesResponseModel();
			// Index 0 is the autoincrement id; for a row (5, "Diet", "12", url, date) the model
			// gets name "Diet" and id "12".
			vo.setName(result.getString(1));
			vo.setId(result.getString(2));
			vo.setImgurl(result.getString(3));
			vo.setCreatedate(result.getString(4));
			lstParam.add(vo);

			result.moveToNext();
		}

		// The cursor is closed before returning, since query hands ownership of it to the caller.
		result.close();

		return lstParam;

	}

	/**
	 * 添加文章到本地
	 * 
	 * @param model
	 */
	public void insertLocalArticlesDB(List<GetArticlesResponseModel> model) {
		// Same replace-all pattern as insertArticleTypesDB: delete every row, then one insert per
		// model with no transaction.
		String deleteTable = "delete from " + ArticlesDB.Articles_DB;
		Object[] bindArgs = {};
		database.execSQL(deleteTable, bindArgs);

		String sql = "insert into " + ArticlesDB.Articles_DB + "("
				+ ArticlesDB.Articles_id + ", "
				+ ArticlesDB.Articles_title + ", "
				+ ArticlesDB.Articles_type + ", "
				+ ArticlesDB.Articles_content + ", "
				+ ArticlesDB.Articles_imgurl + ", "
				+ ArticlesDB.Articles_keywords + ", "
				+ ArticlesDB.Articles_flag + ", "
				+ ArticlesDB.Articles_createdate
				+ ") values (?,?,?,?,?,?,?,?)";

		for (int i = 0; i < model.size(); i++) {
			// Bind order is id, title, type, content, imgurl, keywords, flag, createdate, matching
			// the column list and the read indexes 1 to 8 in getLocalArticle.
			Object[] bindArgs1 = { model.get(i).getId(), model.get(i).getTitle(),
					model.get(i).getType(), model.get(i).getContent(),
					model.get(i).getImgurl(), model.get(i).getKeywords(),
					model.get(i).getFlag(), model.get(i).getCreatedate() };
			database.execSQL(sql, bindArgs1);
		}
	}
	
	/**
	 * 获取本地文章
	 */
	public List<GetArticlesResponseModel> getLocalArticle() {
		String sql = "select * from " + ArticlesDB.Articles_DB;
		String[] selectionArgs = null;

		List<GetArticlesResponseModel> lstParam = new ArrayList<GetArticlesResponseModel>();
		Cursor result = database.query(sql, selectionArgs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			GetArticlesResponseModel vo = new GetArticlesResponseModel();
			// Columns 1 to 8 follow the insert order; column 0, the local row id, is not copied
			// into the model.
			vo.setId(result.getString(1));
			vo.setTitle(result.getString(2));
			vo.setType(result.getString(3));
			vo.setContent(result.getString(4));
			vo.setImgurl(result.getString(5));
			vo.setKeywords(result.getString(6));
			vo.setFlag(result.getString(7));
			vo.setCreatedate(result.getString(8));
			lstParam.add(vo);

			result.moveToNext();
		}

		result.close();

		return lstParam;

	}
	
	/**
	 * 添加大分类到本地
	 * 
	 * @param model
	 */
	public void insertLocalArticlesDirDB(List<GetArticlesDirResponseModel> model) {
		// Replaces every directory row with the given list; a null list throws after the delete.
		String deleteTable = "delete from " + ArticlesDirDB.ArticlesDirDB;
		Object[] bindArgs = {};
		database.execSQL(deleteTable, bindArgs);

		String sql = "insert into " + ArticlesDirDB.ArticlesDirDB + "("
				+ ArticlesDirDB.ArticlesDir_id + ", "
				+ ArticlesDirDB.ArticlesDir_name + ", "
				+ ArticlesDirDB.ArticlesDir_content + ", "
				+ ArticlesDirDB.ArticlesDir_createdate
				+ ") values (?,?,?,?)";

		for (int i = 0; i < model.size(); i++) {
			Object[] bindArgs1 = { model.get(i).getId(), model.get(i).getName(),
					model.get(i).getContent(), model.get(i).getCreatedate()};
			database.execSQL(sql, bindArgs1);
		}
	}
	
	/**
	 * 获取本地大分类
	 */
	public List<GetArticlesDirResponseModel> getLocalArticleDir() {
		String sql = "select * from " + ArticlesDirDB.ArticlesDirDB;
		String[] selectionArgs = null;

		List<GetArticlesDirResponseModel> lstParam = new ArrayList<GetArticlesDirResponseModel>();
		Cursor result = database.query(sql, selectionArgs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			GetArticlesDirResponseModel vo = new GetArticlesDirResponseModel();
			// Reads indexes 1 to 4 as id, name, content and createdate, skipping the row id at 0.
			vo.setId(result.getString(1));
			vo.setName(result.getString(2));
			vo.setContent(result.getString(3));
			vo.setCreatedate(result.getString(4));
			lstParam.add(vo);
			
			result.moveToNext();
		}

		result.close();

		return lstParam;

	}
	
	/**
	 * 添加广告到本地
	 * 
	 * @param model
	 */
	public void insertAdDB(List<GetAdvertsResponseModel> model) {
		// Replaces all cached adverts; the seven binds follow the column list built below.
		String deleteTable = "delete from " + AdDB.AdDB_DB;
		Object[] bindArgs = {};
		database.execSQL(deleteTable, bindArgs);

		String sql = "insert into " + AdDB.AdDB_DB + "("
				+ AdDB.AdDB_id + ", "
				+ AdDB.AdDB_title + ", "
				+ AdDB.AdDB_imgurl + ", "
				+ AdDB.AdDB_linkurl + ", "
				+ AdDB.AdDB_content + ", "
				+ AdDB.AdDB_type + ", "
				+ AdDB.AdDB_createdate
				+ ") values (?,?,?,?,?,?,?)";

		for (int i = 0; i < model.size(); i++) {
			Object[] bindArgs1 = { model.get(i).getId(), model.get(i).getTitle(),
					model.get(i).getImgurl(), model.get(i).getLinkurl(),
					model.get(i).getContent(), model.get(i).getType(),
					model.get(i).getCreatedate() };
			database.execSQL(sql, bindArgs1);
		}
	}
	
	/**
	 * 获取本地广告
	 */
	public List<GetAdvertsResponseModel> getLocalAd() {
		String sql = "select * from " + AdDB.AdDB_DB;
		String[] selectionArgs = null;

		List<GetAdvertsResponseModel> lstParam = new ArrayList<GetAdvertsResponseModel>();
		Cursor result = database.query(sql, selectionArgs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			GetAdvertsResponseModel vo = new GetAdvertsResponseModel();
			// Indexes 1 to 7 line up with insertAdDB's bind order; index 0 is the autoincrement
			// id.
			vo.setId(result.getString(1));
			vo.setTitle(result.getString(2));
			vo.setImgurl(result.getString(3));
			vo.setLinkurl(result.getString(4));
			vo.setContent(result.getString(5));
			vo.setType(result.getString(6));
			vo.setCreatedate(result.getString(7));
			lstParam.add(vo);

			result.moveToNext();
		}

		result.close();

		return lstParam;

	}

	/**
	 * 获取食疗库分类
	 * 
	 * @return
	 */
	public List<FoodLibraryResponseModel> getFoodLibrary() {
		// tb_food_category lives in the bundled food.db, so openFoodDatabase must have been
		// called; its column 0 is read as the id.
		String sql = "select * from tb_food_category";
		String[] selectionArgs = null;

		List<FoodLibraryResponseModel> lstParam = new ArrayList<FoodLibraryResponseModel>();
		Cursor result = fdatabase.query(sql, selectionArgs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			FoodLibraryResponseModel vo = new FoodLibraryResponseModel();
			vo.setId(result.getString(0));
			vo.setName(result.getString(1));
			vo.setImgurl(result.getString(2));
			lstParam.add(vo);

			result.moveToNext();
		}

		result.close();

		return lstParam;

	}
	
	/**
	 * 获取食疗库列表
	 * 
	 * @param id
	 * @return
	 */
	public List<FoodLibraryListResponseModel> getFoodLibraryList(String id) {
		// With id "3" the statement becomes select * from tb_food where type=3, matching every
		// food row of that category.
		String sql = "select * from tb_food where type="+id;
		String[] selectionArgs = null;

		List<FoodLibraryListResponseModel> lstParam = new ArrayList<FoodLibraryListResponseModel>();
		Cursor result = fdatabase.query(sql, selectionArgs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			FoodLibraryListResponseModel vo = new FoodLibraryListResponseModel();
			// Reads all fourteen columns 0 to 13 by position, so a change to tb_food's column
			// order in the bundled file shifts every field.
			vo.setId(result.getString(0));
			vo.setName(result.getString(1));
			vo.setType(result.getString(2));
			vo.setEnergy_per(result.getString(3));
			vo.setCarbohydrate_per(result.getString(4));
			vo.setProtein_per(result.getString(5));
			vo.setFat_per(result.getString(6));
			vo.setFiber_per(result.getString(7));
			vo.setGi_index(result.getString(8));
			vo.setGl_load(result.getString(9));
			vo.setContent(result.getString(10));
			vo.setAdvice(result.getString(11));
			vo.setWeight(result.getString(12));
			vo.setImgurl(result.getString(13));
			lstParam.add(vo);

			result.moveToNext();
		}

		result.close();

		return lstParam;

	}
	
	/**
	 * 获取搜索列表
	 * 
	 * @param id
	 * @param keyname
	 * @return
	 */
	public List<FoodLibraryListResponseModel> getSearchList(String id,String keyname) {
		String sql = "select * from tb_food where type="+id  + " and "+ "name LIKE ?";
		// The keyword is wrapped in % for a substring match: keyname "rice" matches "brown rice".
		// SQLite LIKE ignores ASCII case by default, % or _ typed by the user act as wildcards,
		// and a null keyname becomes the text "%null%".
		String[] selectionArgs = { "%" + keyname + "%" };

		List<FoodLibraryListResponseModel> lstParam = new ArrayList<FoodLibraryListResponseModel>();
		Cursor result = fdatabase.query(sql, selectionArgs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			FoodLibraryListResponseModel vo = new FoodLibraryListResponseModel();
			vo.setId(result.getString(0));
			vo.setName(result.getString(1));
			vo.setType(result.getString(2));
			vo.setEnergy_per(result.getString(3));
			vo.setCarbohydrate_per(result.getString(4));
			vo.setProtein_per(result.getString(5));
			vo.setFat_per(result.getString(6));
			vo.setFiber_per(result.getString(7));
			vo.setGi_index(result.getString(8));
			vo.setGl_load(result.getString(9));
			vo.setContent(result.getString(10));
			vo.setAdvice(result.getString(11));
			vo.setWeight(result.getString(12));
			vo.setImgurl(result.getString(13));
			lstParam.add(vo);

			result.moveToNext();
		}

		result.close();

		return lstParam;

	}

	
	/**
	 * 获取运动库分类
	 * 
	 * @return
	 */
	public List<SportLibraryResponseModel> getSportLibrary() {
		// Reads the bundled sport.db, so openSportDatabase must run first; columns 0 to 3 map to
		// id, name, calories and status.
		String sql = "select * from tb_sport_category";
		String[] selectionArgs = null;

		List<SportLibraryResponseModel> lstParam = new ArrayList<SportLibraryResponseModel>();
		Cursor result = sdatabase.query(sql, selectionArgs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			SportLibraryResponseModel vo = new SportLibraryResponseModel();
			vo.setId(result.getString(0));
			vo.setName(result.getString(1));
			vo.setCalories(result.getString(2));
			vo.setStatus(result.getString(3));
			lstParam.add(vo);

			result.moveToNext();
		}

		result.close();

		return lstParam;

	}
	
	

	/**
	 * 清空某个数据库表
	 * 
	 * @param tableName
	 */
	public void delete(String tableName) {
		// Empties any cache table by name; the name is joined into both statements as text.
		String deleteTable = "delete from " + tableName;
		Object[] bindArgs = {};
		database.execSQL(deleteTable, bindArgs);

		String selectID = "select * from sqlite_sequence";
		database.query(selectID, null).close();

		// Resetting seq to 0 makes the next autoincrement insert into this table get id 1; for
		// example after delete("AdDB") the first new advert row has id 1. A table with no
		// sqlite_sequence entry is left unchanged by the update.
		String updateID = "update sqlite_sequence set seq=0 where name='"
				+ tableName + "'";
		database.execSQL(updateID, new Object[0]);

	}
}
