package cn.com.sellevan.model;

/**
 * Server addresses and action names. The server's base address is the setting "sellevan.server" (a system
 * property), so the app can be pointed at any machine; the upload host and the photo address derive from it.
 */
public class Constants {

	public static String getServer() {
		String server = System.getProperty("sellevan.server", "http://127.0.0.1:8080/");
		return server.endsWith("/") ? server : server + "/";
	}

	public static String getUrl(String controller) {
		return getServer() + "api/" + controller;
	}

	/** host:port of the upload endpoint, for the storage SDK's fixed zone */
	public static String getUploadHost() {
		return getServer().replaceFirst("^https?://", "").replace("/", "");
	}

	/** public address of an uploaded photo, by the hash the upload answers */
	public static String getPhotoUrl(String hash) {
		return getServer() + "photo/" + hash;
	}

	// Index
	public static String userLogin = "userLogin";
	public static String Register = "Register";
	public static String sendVerify = "sendVerify";
	public static String resetPwd = "resetPwd";
	// Advert
	public static String getAdverts = "getAdverts";
	// Article
	public static String getArticleTypes = "getArticleTypes";
	public static String getArticles = "getArticles";
	public static String getArticlesDir = "getArticlesDir";
	// Check
	public static String getAllDayCheckInfo = "getAllDayCheckInfo";
	public static String getAllDayCheckRecord = "getAllDayCheckRecord";
	public static String insDayCheck = "insDayCheck";
	// DoctorIndex
	public static String getMessageList = "getMessageList";
	public static String sendToDoctor = "sendToDoctor";
	// Drug
	public static String addRecordDrug = "addRecordDrug";
	public static String getAllRecordDrug = "getAllRecordDrug";
	public static String getDrugCategorys = "getDrugCategorys";
	public static String getDrugs = "getDrugs";
	public static String getTodayRecordDrug = "getTodayRecordDrug";
	// FixCheck
	public static String addFixCheck = "addFixCheck";
	public static String getAllFixCheck = "getAllFixCheck";
	public static String getFixCheck = "getFixCheck";
	// Location
	public static String getProvince = "getProvince";
	public static String getCity = "getCity";
	// Member
	public static String addDoctorUser = "addDoctorUser";
	public static String getAllDoctorList = "getAllDoctorList";
	public static String getMyDoctorList = "getMyDoctorList";
	public static String getEmergencyContact = "getEmergencyContact";
	public static String setEmergencyContact = "setEmergencyContact";
	public static String getMedicalHistory = "getMedicalHistory";
	public static String setMedicalHistory = "setMedicalHistory";
	public static String getMemberGoalInfo = "getMemberGoalInfo";
	public static String setMemberGoalInfo = "setMemberGoalInfo";
	public static String setMemberInfo = "setMemberInfo";
	public static String feedback = "feedback";
	public static String getVersion = "getVersion";
	// Product
	public static String getProducts = "getProducts";
	// RecordFood
	public static String addRecordFood = "addRecordFood";
	public static String getAllRecordFood = "getAllRecordFood";
	public static String getTodayTotalInfo = "getTodayTotalInfo";
	// RecordSport
	public static String addRecordSport = "addRecordSport";
	public static String getAllRecordSport = "getAllRecordSport";
	public static String getDayKilocarolie = "getDayKilocarolie";
}
