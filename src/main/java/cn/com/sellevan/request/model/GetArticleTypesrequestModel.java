package cn.com.sellevan.request.model;

public class GetArticleTypesrequestModel {

	private String action;
	private String s;
	private int n;

	public void setAction(String action) {
		this.action = action;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setN(int n) {
		this.n = n;
	}
}
