package cn.com.sellevan.request.model;

public class GetArticlesDirRequestModel {

	private String action;
	private String article_id;
	private String s;
	private int n;

	public void setAction(String action) {
		this.action = action;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setN(int n) {
		this.n = n;
	}
}
