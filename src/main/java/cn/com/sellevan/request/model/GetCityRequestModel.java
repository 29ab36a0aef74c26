/*
 * Request body holding an action name and a province id, with plain getters and setters and no
 * checks.
 */
package cn.com.sellevan.request.model;

public class GetCityRequestModel {
	
	private String action;
	private String province_id;
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getProvince_id() {
		return province_id;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	
	
}
