/*
 * Same date, count and info shape as the drug grouping, with AllCheckResponseModel entries in
 * info.
 */
package cn.com.sellevan.response.model;

import java.util.List;

public class GetAllRecordFoodResponseModel {

	private String date;
	private String count;
	private List<AllCheckResponseModel> info;

	public String getDate() {
		return date;
	}

	public String getCount() {
		return count;
	}

	public List<AllCheckResponseModel> getInfo() {
		return info;
	}
}
