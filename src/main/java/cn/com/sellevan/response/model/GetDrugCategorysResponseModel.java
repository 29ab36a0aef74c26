/*
 * Read-only id and name for one category; Serializable with serialVersionUID 1.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class GetDrugCategorysResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
