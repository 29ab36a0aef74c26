/*
 * Holds action, uid and insdate as strings; insdate is free text here, so its date format is
 * whatever the caller sets.
 */
package cn.com.sellevan.request.model;

public class GetTodayRecordDrugRequestModel {

	private String action;
	private String uid;
	private String insdate;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setInsdate(String insdate) {
		this.insdate = insdate;
	}
}
