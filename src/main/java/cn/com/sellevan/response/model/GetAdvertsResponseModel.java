/*
 * Mutable holder for one advert's id, title, imgurl, linkurl, content, type and createdate, each a
 * string with a getter and setter. It does not implement Serializable, so it cannot go through
 * Java serialization as is.
 */
package cn.com.sellevan.response.model;

public class GetAdvertsResponseModel {

	private String id;
	private String title;
	private String imgurl;
	private String linkurl;
	private String content;
	private String type;
	/**
	 * createdate is plain text; sorting on it is chronological only if its format sorts that way.
	 */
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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
