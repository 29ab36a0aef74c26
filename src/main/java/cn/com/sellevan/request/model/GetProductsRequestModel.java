/*
 * Holds action, s and type as strings and n as an int, which stays 0 until setN is called.
 */
package cn.com.sellevan.request.model;

public class GetProductsRequestModel {

	private String action;
	private String s;
	private int n;
	private String type;

	public void setAction(String action) {
		this.action = action;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setN(int n) {
		this.n = n;
	}

	public void setType(String type) {
		this.type = type;
	}
}
