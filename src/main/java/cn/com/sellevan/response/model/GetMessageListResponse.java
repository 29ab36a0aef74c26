/*
 * One message with is_doctor, headimg, name, content and createdate; is_doctor is a string, so any
 * true or false test on it compares text.
 */
package cn.com.sellevan.response.model;

public class GetMessageListResponse {

	private String is_doctor;
	private String headimg;
	private String name;
	private String content;
	private String createdate;

	public String getIs_doctor() {
		return is_doctor;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedate() {
		return createdate;
	}
}
