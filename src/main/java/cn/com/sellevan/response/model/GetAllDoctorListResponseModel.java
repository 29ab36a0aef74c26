/*
 * Read-only doctor record of id, name, sex, hospital_name, office_name, level, des and headimg.
 * GetMyDoctorListResponseModel extends it without adding fields, so a field added here appears in
 * both. The fixed serialVersionUID lets it be stored or passed whole.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class GetAllDoctorListResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String sex;
	private String hospital_name;
	private String office_name;
	private String level;
	private String des;
	private String headimg;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getOffice_name() {
		return office_name;
	}

	public String getLevel() {
		return level;
	}

	public String getDes() {
		return des;
	}

	public String getHeadimg() {
		return headimg;
	}
}
