/*
 * Holds sixteen string fields: action and uid, then the profile values height, weight, waistline,
 * allergy, other, drink, smoke, name, sex, birthday, type, cardnum, address and headimg. Each has
 * a setter and no getter. Numbers such as height are kept as whatever text the caller set, and any
 * field left unset stays null. Each of those fourteen profile names also has a getter of the same
 * name on LoginResponseModel.
 */
package cn.com.sellevan.request.model;

public class SetMemberInfoRequestModel {

	private String action;
	private String uid;
	private String height;
	private String weight;
	private String waistline;
	private String allergy;
	private String other;
	private String drink;
	private String smoke;
	private String name;
	private String sex;
	private String birthday;
	private String type;
	private String cardnum;
	private String address;
	private String headimg;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setWaistline(String waistline) {
		this.waistline = waistline;
	}

	public void setAllergy(String allergy) {
		this.allergy = allergy;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setDrink(String drink) {
		this.drink = drink;
	}

	public void setSmoke(String smoke) {
		this.smoke = smoke;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
