package cn.com.sellevan.request.model;

public class AddRecordDrugRequestModel {

	private String action;
	private String uid;
	private String name;
	private String num;
	private String des;
	private String insdate;
	private String instime;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setInsdate(String insdate) {
		this.insdate = insdate;
	}

	public void setInstime(String instime) {
		this.instime = instime;
	}
}
