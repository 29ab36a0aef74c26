/*
 * Response for one check date: the date, a count kept as a string, and the list of record entries.
 * It is Serializable.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;
import java.util.List;

public class GetAllDayCheckRecordResponseModel implements Serializable {
	private String checkdate;
	/**
	 * The count is a string and is not checked against the size of info.
	 */
	private String counts;
	private List<AllDayChecnResponseModel> info;
	public String getCheckdate() {
		return checkdate;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public String getCounts() {
		return counts;
	}
	public void setCounts(String counts) {
		this.counts = counts;
	}
	/**
	 * This returns null until setInfo is called.
	 */
	public List<AllDayChecnResponseModel> getInfo() {
		return info;
	}
	public void setInfo(List<AllDayChecnResponseModel> info) {
		this.info = info;
	}
	
}
