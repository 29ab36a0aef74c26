package cn.com.sellevan.request.model;

public class GetDayKilocarolieRequestModel {

	private String action;
	private String uid;
	private String date;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
