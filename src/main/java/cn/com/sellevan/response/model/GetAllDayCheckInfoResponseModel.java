/*
 * One check item with id, name, unit, num and des, Serializable with serialVersionUID 1. name and
 * unit are read-only, while id, num and des also have setters, so num and des can change after the
 * item is built but name and unit cannot.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class GetAllDayCheckInfoResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String unit;
	private String num;
	private String des;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
