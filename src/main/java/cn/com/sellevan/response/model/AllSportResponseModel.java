/*
 * Read-only sport entry of name, duration, sporttime and calorie, all strings;
 * GetAllRecordSportResponseModel lists these per date.
 */
package cn.com.sellevan.response.model;

public class AllSportResponseModel {

	private String name;
	private String duration;
	private String sporttime;
	private String calorie;

	public String getName() {
		return name;
	}

	public String getDuration() {
		return duration;
	}

	public String getSporttime() {
		return sporttime;
	}

	public String getCalorie() {
		return calorie;
	}
}
