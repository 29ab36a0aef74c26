/*
 * Holds the four string parameters action, doctor_id, uid and is_doctor, each set through its own
 * setter; nothing in the class reads them back.
 */
package cn.com.sellevan.request.model;

public class GetMessageListRequestModel {

	private String action;
	private String doctor_id;
	private String uid;
	private String is_doctor;

	public void setAction(String action) {
		this.action = action;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setIs_doctor(String is_doctor) {
		this.is_doctor = is_doctor;
	}
}
