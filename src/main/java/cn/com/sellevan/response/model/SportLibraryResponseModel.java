/*
 * Serializable record of one item returned in a response: its id, name, calories and status, each
 * kept as a String.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class SportLibraryResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Calories are kept as text, so a caller must parse them before doing any arithmetic.
	 */
	private String calories;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
