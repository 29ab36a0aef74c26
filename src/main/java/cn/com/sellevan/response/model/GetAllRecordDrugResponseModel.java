/*
 * Groups GetTodayRecordDrugResponseModel entries under one date with a count string; info stays
 * null when never filled, since nothing initialises it.
 */
package cn.com.sellevan.response.model;

import java.util.List;

public class GetAllRecordDrugResponseModel {

	private String date;
	private String count;
	private List<GetTodayRecordDrugResponseModel> info;

	public String getDate() {
		return date;
	}

	public String getCount() {
		return count;
	}

	public List<GetTodayRecordDrugResponseModel> getInfo() {
		return info;
	}
}
