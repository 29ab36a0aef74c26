/*
 * Holds action, uid, year, type and islow as strings set through setters only;
 * GetMedicalHistoryResponseModel exposes year, type and islow under the same names.
 */
package cn.com.sellevan.request.model;

public class SetMedicalHistoryRequestModel {

	private String action;
	private String uid;
	private String year;
	private String type;
	private String islow;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIslow(String islow) {
		this.islow = islow;
	}
}
