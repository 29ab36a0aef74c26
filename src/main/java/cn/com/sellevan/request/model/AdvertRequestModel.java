package cn.com.sellevan.request.model;

public class AdvertRequestModel {

	private String action;

	public void setAction(String action) {
		this.action = action;
	}
}
