package cn.com.sellevan.request.model;

public class ForgetPwdRequestModel {

	private String action;
	private String phone;
	private String password;
	private String code;

	public void setAction(String action) {
		this.action = action;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
