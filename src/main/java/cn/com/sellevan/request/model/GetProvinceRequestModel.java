/*
 * Holds a single action string, set through its setter and otherwise null.
 */
package cn.com.sellevan.request.model;

public class GetProvinceRequestModel {

	private String action;

	public void setAction(String action) {
		this.action = action;
	}
}
