/*
 * Holds action, phone, password, token and flag as strings set one at a time; the class never
 * reads or checks them, so an empty or null value passes through unchanged.
 */
package cn.com.sellevan.request.model;

public class LoginRequestModel {

	private String action;
	private String phone;
	private String password;
	private String token;
	private String flag;

	public void setAction(String action) {
		this.action = action;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
