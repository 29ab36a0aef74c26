/*
 * Read-only drug record of name, num, des and instime; GetAllRecordDrugResponseModel lists these
 * per date.
 */
package cn.com.sellevan.response.model;

public class GetTodayRecordDrugResponseModel {

	private String name;
	private String num;
	private String des;
	private String instime;

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getDes() {
		return des;
	}

	public String getInstime() {
		return instime;
	}
}
