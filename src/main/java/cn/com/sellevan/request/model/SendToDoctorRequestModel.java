/*
 * Holds action, doctor_id, uid and message as strings; message is stored unaltered, with no length
 * or emptiness check in this class.
 */
package cn.com.sellevan.request.model;

public class SendToDoctorRequestModel {

	private String action;
	private String doctor_id;
	private String uid;
	private String message;

	public void setAction(String action) {
		this.action = action;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
