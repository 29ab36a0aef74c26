/*
 * One article with id, title, type, content, imgurl, keywords, flag and createdate, each a mutable
 * string. It is Serializable with serialVersionUID 1, so an instance can be written out and
 * restored whole.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class GetArticlesResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/**
	 * type is a plain string; nothing in this class ties it to a GetArticleTypesResponseModel id.
	 */
	private String type;
	private String content;
	private String imgurl;
	/**
	 * keywords is one string, so any splitting into separate words happens outside this class.
	 */
	private String keywords;
	private String flag;
	private String createdate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
