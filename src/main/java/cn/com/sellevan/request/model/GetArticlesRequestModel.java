package cn.com.sellevan.request.model;

public class GetArticlesRequestModel {

	private String action;
	private String type;
	private String s;
	private int n;

	public void setAction(String action) {
		this.action = action;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setN(int n) {
		this.n = n;
	}
}
