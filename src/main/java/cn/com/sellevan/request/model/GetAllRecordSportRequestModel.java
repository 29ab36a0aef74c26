package cn.com.sellevan.request.model;

public class GetAllRecordSportRequestModel {

	private String action;
	private String uid;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
