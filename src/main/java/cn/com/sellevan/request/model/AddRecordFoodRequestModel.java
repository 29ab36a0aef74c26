package cn.com.sellevan.request.model;

public class AddRecordFoodRequestModel {

	private String action;
	private String uid;
	private String name;
	private String imgurl;
	private String num;
	private String calorimeter;
	private String sugar;
	private String insdate;
	private String instime;
	private String des;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setCalorimeter(String calorimeter) {
		this.calorimeter = calorimeter;
	}

	public void setSugar(String sugar) {
		this.sugar = sugar;
	}

	public void setInsdate(String insdate) {
		this.insdate = insdate;
	}

	public void setInstime(String instime) {
		this.instime = instime;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
