/*
 * One article type with id, name, imgurl and createdate, each a string with both a getter and a
 * setter, so instances can be built by hand as well as read. It is Serializable with
 * serialVersionUID 1, so an instance can be written out and restored whole.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class GetArticleTypesResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imgurl;
	private String createdate;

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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
