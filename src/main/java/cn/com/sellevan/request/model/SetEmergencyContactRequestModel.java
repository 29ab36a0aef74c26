/*
 * Holds an action and uid plus two contacts, each kept as name, phone and relation strings in
 * first_ and second_ fields. The contacts are separate fields rather than a list, so the number of
 * contacts is fixed at two. GetEmergencyContactResponseModel exposes the same six field names
 * through getters.
 */
package cn.com.sellevan.request.model;

public class SetEmergencyContactRequestModel {

	private String action;
	private String uid;
	private String first_name;
	private String first_phone;
	private String first_relation;
	private String second_name;
	private String second_phone;
	private String second_relation;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public void setFirst_phone(String first_phone) {
		this.first_phone = first_phone;
	}

	public void setFirst_relation(String first_relation) {
		this.first_relation = first_relation;
	}

	public void setSecond_name(String second_name) {
		this.second_name = second_name;
	}

	public void setSecond_phone(String second_phone) {
		this.second_phone = second_phone;
	}

	public void setSecond_relation(String second_relation) {
		this.second_relation = second_relation;
	}
}
