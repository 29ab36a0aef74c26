/*
 * Read-only entry of imgurl, name, unit and num strings; GetAllFixCheckResponseModel groups a list
 * of these under one date.
 */
package cn.com.sellevan.response.model;

public class AllRegularResponseModel {

	private String imgurl;
	private String name;
	private String unit;
	private String num;

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public String getNum() {
		return num;
	}
}
