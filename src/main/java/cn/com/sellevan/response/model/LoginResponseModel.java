/*
 * Read-only profile of 25 private string fields, from id and phone through body measures, habits,
 * status, flag, tokens and several date fields. No setter or constructor assigns them, so only
 * reflective code can fill them, and any field not filled stays null. Each editable field of
 * SetMemberInfoRequestModel has a getter of the same name here.
 */
package cn.com.sellevan.response.model;

public class LoginResponseModel {

	private String id;
	private String phone;
	private String name;
	private String tpassport;
	private String createdate;
	private String sex;
	private String headimg;
	private String type;
	private String cardnum;
	private String address;
	private String waistline;
	/**
	 * height, weight, iweight and waistline are text, so arithmetic on them needs a parse, which
	 * fails on null or non-numeric values.
	 */
	private String height;
	private String weight;
	private String iweight;
	private String drink;
	private String smoke;
	private String birthday;
	private String status;
	private String lastlogin;
	private String flag;
	private String insdate;
	private String updatedate;
	private String allergy;
	private String u_token;
	private String other;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getTpassport() {
		return tpassport;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getType() {
		return type;
	}

	public String getCardnum() {
		return cardnum;
	}

	public String getAddress() {
		return address;
	}

	public String getWaistline() {
		return waistline;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getIweight() {
		return iweight;
	}

	public String getDrink() {
		return drink;
	}

	public String getSmoke() {
		return smoke;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getStatus() {
		return status;
	}

	public String getLastlogin() {
		return lastlogin;
	}

	public String getFlag() {
		return flag;
	}

	public String getInsdate() {
		return insdate;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public String getAllergy() {
		return allergy;
	}

	public String getU_token() {
		return u_token;
	}

	public String getOther() {
		return other;
	}
}
