/*
 * Holds the same fields as LoginRequestModel plus code: action, phone, password, code, token and
 * flag, all strings with setters only and no checks on their content.
 */
package cn.com.sellevan.request.model;

public class RegRequestModel {

	private String action;
	private String phone;
	private String password;
	private String code;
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

	public void setCode(String code) {
		this.code = code;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
