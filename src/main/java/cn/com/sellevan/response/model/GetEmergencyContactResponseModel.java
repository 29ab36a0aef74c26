/*
 * Exposes through getters the same six contact fields as SetEmergencyContactRequestModel: first_
 * and second_ name, phone and relation. Nothing assigns them in this class, so a contact that is
 * never filled leaves its three fields null.
 */
package cn.com.sellevan.response.model;

public class GetEmergencyContactResponseModel {

	private String first_name;
	private String first_phone;
	private String first_relation;
	private String second_name;
	private String second_phone;
	private String second_relation;

	public String getFirst_name() {
		return first_name;
	}

	public String getFirst_phone() {
		return first_phone;
	}

	public String getFirst_relation() {
		return first_relation;
	}

	public String getSecond_name() {
		return second_name;
	}

	public String getSecond_phone() {
		return second_phone;
	}

	public String getSecond_relation() {
		return second_relation;
	}
}
