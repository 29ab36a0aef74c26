/*
 * Read-only record of name, unit, num, des and instime. The fixed serialVersionUID of 1 keeps
 * older serialized copies readable after fields are added, with the new fields left null.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class AllDayChecnResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String unit;
	private String num;
	private String des;
	private String instime;

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public String getNum() {
		return num;
	}

	public String getDes() {
		return des;
	}

	public String getInstime() {
		return instime;
	}
}
