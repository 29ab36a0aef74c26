package cn.com.sellevan.db;

public class ArticlesDirDB {
	/**
	 * The table itself is named ArticlesDir_DB; only this field's name lacks the underscore.
	 */
	public static String ArticlesDirDB = "ArticlesDir_DB";
	public static String ArticlesDir_id = "ArticlesDir_id";
	public static String ArticlesDir_name = "ArticlesDir_name";
	public static String ArticlesDir_content = "ArticlesDir_content";
	public static String ArticlesDir_createdate = "ArticlesDir_createdate";
}
