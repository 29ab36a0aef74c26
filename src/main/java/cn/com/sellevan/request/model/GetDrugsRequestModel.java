package cn.com.sellevan.request.model;

public class GetDrugsRequestModel {

	private String action;
	private String cate_id;
	private String s;
	private int n;

	public void setAction(String action) {
		this.action = action;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setN(int n) {
		this.n = n;
	}
}
