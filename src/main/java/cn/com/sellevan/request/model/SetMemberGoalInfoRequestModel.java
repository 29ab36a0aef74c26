package cn.com.sellevan.request.model;

/**
 * Goal settings to save for user uid. Every target is kept as a String exactly as given; nothing
 * here parses or checks the ranges. It carries the same goal fields as
 * GetMemberGoalInfoResponseModel except id, which only the response has.
 */
public class SetMemberGoalInfoRequestModel {
	
	/** 用户ID */
	private String uid;		
	/** 空腹血糖目标范围 */
	private String fasting_glucose;	
	/** 餐后血糖目标范围 */
	private String postprandial_glucose;
	/** 最低血糖目标范围 */
	private String lowest;
	/** 糖化血红蛋白目标范围 */
	private String hba;
	/** 运动目标范围 */
	private String sport_time;
	/** 热量目标范围 */
	private String heat;
	/** 碳水化合物目标范围 */
	private String glucide;
	/** 总能量摄入目标范围 */
	private String consume;
	/** 控制器  对应方法 参数1 */
	private String action;
	/**
	 * Unset fields, including action, stay null.
	 */
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}
	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * @return the fasting_glucose
	 */
	public String getFasting_glucose() {
		return fasting_glucose;
	}
	/**
	 * @param fasting_glucose the fasting_glucose to set
	 */
	public void setFasting_glucose(String fasting_glucose) {
		this.fasting_glucose = fasting_glucose;
	}
	/**
	 * @return the postprandial_glucose
	 */
	public String getPostprandial_glucose() {
		return postprandial_glucose;
	}
	/**
	 * @param postprandial_glucose the postprandial_glucose to set
	 */
	public void setPostprandial_glucose(String postprandial_glucose) {
		this.postprandial_glucose = postprandial_glucose;
	}
	/**
	 * @return the lowest
	 */
	public String getLowest() {
		return lowest;
	}
	/**
	 * @param lowest the lowest to set
	 */
	public void setLowest(String lowest) {
		this.lowest = lowest;
	}
	/**
	 * @return the hba
	 */
	public String getHba() {
		return hba;
	}
	/**
	 * @param hba the hba to set
	 */
	public void setHba(String hba) {
		this.hba = hba;
	}
	/**
	 * @return the sport_time
	 */
	public String getSport_time() {
		return sport_time;
	}
	/**
	 * @param sport_time the sport_time to set
	 */
	public void setSport_time(String sport_time) {
		this.sport_time = sport_time;
	}
	/**
	 * @return the heat
	 */
	public String getHeat() {
		return heat;
	}
	/**
	 * @param heat the heat to set
	 */
	public void setHeat(String heat) {
		this.heat = heat;
	}
	/**
	 * @return the glucide
	 */
	public String getGlucide() {
		return glucide;
	}
	/**
	 * @param glucide the glucide to set
	 */
	public void setGlucide(String glucide) {
		this.glucide = glucide;
	}
	/**
	 * @return the consume
	 */
	public String getConsume() {
		return consume;
	}
	/**
	 * @param consume the consume to set
	 */
	public void setConsume(String consume) {
		this.consume = consume;
	}
	
	
}
