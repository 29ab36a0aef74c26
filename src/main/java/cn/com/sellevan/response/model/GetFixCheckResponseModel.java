/*
 * One fixed check item with id, name, imgurl, unit, num and description. name, imgurl and unit are
 * read-only, while id, num and description have setters, so a value and note can be written onto
 * an item after it is built. Serializable with serialVersionUID 1.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class GetFixCheckResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imgurl;
	private String unit;
	private String num;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
