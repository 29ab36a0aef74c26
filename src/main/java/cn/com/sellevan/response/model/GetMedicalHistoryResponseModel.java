/*
 * Read-only year, type and islow strings, matching fields of SetMedicalHistoryRequestModel.
 */
package cn.com.sellevan.response.model;

public class GetMedicalHistoryResponseModel {

	private String year;
	private String type;
	private String islow;

	public String getYear() {
		return year;
	}

	public String getType() {
		return type;
	}

	public String getIslow() {
		return islow;
	}
}
