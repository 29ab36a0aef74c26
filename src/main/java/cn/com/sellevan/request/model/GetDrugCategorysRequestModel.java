package cn.com.sellevan.request.model;

public class GetDrugCategorysRequestModel {

	private String action;

	public void setAction(String action) {
		this.action = action;
	}
}
