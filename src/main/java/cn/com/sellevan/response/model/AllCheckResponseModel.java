/*
 * Describes one recorded item with name, imgurl, num, calorimeter, sugar, insdate, instime and
 * des, all strings. Neither id nor insdate has a getter, so code outside the class can read only
 * the other seven fields.
 */
package cn.com.sellevan.response.model;

public class AllCheckResponseModel {

	private String id;
	private String name;
	private String imgurl;
	private String num;
	private String calorimeter;
	private String sugar;
	private String insdate;
	private String instime;
	private String des;

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getNum() {
		return num;
	}

	public String getCalorimeter() {
		return calorimeter;
	}

	public String getSugar() {
		return sugar;
	}

	public String getInstime() {
		return instime;
	}

	public String getDes() {
		return des;
	}
}
