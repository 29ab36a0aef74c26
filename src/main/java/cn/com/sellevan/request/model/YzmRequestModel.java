/*
 * Holds action, phone and type as strings, each with a setter and no getter.
 */
package cn.com.sellevan.request.model;

public class YzmRequestModel {

	private String action;
	private String phone;
	private String type;

	public void setAction(String action) {
		this.action = action;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(String type) {
		this.type = type;
	}
}
