package cn.com.sellevan.request.model;

public class GetAllDoctorListRequestModel {

	private String action;
	private String province;
	private String city;

	public void setAction(String action) {
		this.action = action;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
