package cn.com.sellevan.request.model;

public class AddFixCheckRequestModel {

	private String action;
	private String uid;
	private String checkdate;
	private String checktime;
	private String description;
	private String type_id;
	private String num;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
