package cn.com.sellevan.request.model;

public class AddDoctorUserRequestModel {

	private String action;
	private String uid;
	private String doctor_id;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
}
