package cn.com.sellevan.request.model;

public class AddRecordSportRequestModel {

	private String action;
	private String uid;
	private String type;
	private String flag;
	private String duration;
	private String sportdate;
	private String sporttime;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setSportdate(String sportdate) {
		this.sportdate = sportdate;
	}

	public void setSporttime(String sporttime) {
		this.sporttime = sporttime;
	}
}
