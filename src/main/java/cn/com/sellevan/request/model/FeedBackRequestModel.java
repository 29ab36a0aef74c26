package cn.com.sellevan.request.model;

public class FeedBackRequestModel {

	private String action;
	private String uid;
	private String content;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
