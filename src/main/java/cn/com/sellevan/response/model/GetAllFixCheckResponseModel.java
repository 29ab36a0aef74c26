package cn.com.sellevan.response.model;

import java.util.List;

/**
 * Groups AllRegularResponseModel entries under one date; count is a separate string that nothing
 * here checks against the list size.
 */
public class GetAllFixCheckResponseModel {

	private String date;
	private String count;
	private List<AllRegularResponseModel> info;

	public String getDate() {
		return date;
	}

	public String getCount() {
		return count;
	}

	public List<AllRegularResponseModel> getInfo() {
		return info;
	}
}
