package cn.com.sellevan.request.model;

public class GetFixCheckRequestModel {

	private String action;
	private String checkdate;
	private String uid;

	public void setAction(String action) {
		this.action = action;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
