/*
 * Read-only version and url strings, with no parsing or comparison here.
 */
package cn.com.sellevan.response.model;

public class GetVersionResponseModel {

	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
