/*
 * Same date, count and info shape, holding AllSportResponseModel entries; count is text, not an
 * int.
 */
package cn.com.sellevan.response.model;

import java.util.List;

public class GetAllRecordSportResponseModel {

	private String date;
	private String count;
	private List<AllSportResponseModel> info;

	public String getDate() {
		return date;
	}

	public String getCount() {
		return count;
	}

	public List<AllSportResponseModel> getInfo() {
		return info;
	}
}
