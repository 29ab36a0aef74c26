package cn.com.sellevan.model;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user, kept in SharedPreferences so it survives a restart. */
public class UserInfo {

	private SharedPreferences sp;

	public UserInfo(Context context) {
		sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void set(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void cleanUserinfo() {
		sp.edit().clear().commit();
	}

	public String getID() {
		return get("ID");
	}

	public void setID(String value) {
		set("ID", value);
	}

	public String getPHONE() {
		return get("PHONE");
	}

	public void setPHONE(String value) {
		set("PHONE", value);
	}

	public String getPASSWORD() {
		return get("PASSWORD");
	}

	public void setPASSWORD(String value) {
		set("PASSWORD", value);
	}

	public String getNAME() {
		return get("NAME");
	}

	public void setNAME(String value) {
		set("NAME", value);
	}

	public String getTPASSPORT() {
		return get("TPASSPORT");
	}

	public void setTPASSPORT(String value) {
		set("TPASSPORT", value);
	}

	public String getCREATEDATE() {
		return get("CREATEDATE");
	}

	public void setCREATEDATE(String value) {
		set("CREATEDATE", value);
	}

	public String getSEX() {
		return get("SEX");
	}

	public void setSEX(String value) {
		set("SEX", value);
	}

	public String getHEADIMG() {
		return get("HEADIMG");
	}

	public void setHEADIMG(String value) {
		set("HEADIMG", value);
	}

	public String getTYPE() {
		return get("TYPE");
	}

	public void setTYPE(String value) {
		set("TYPE", value);
	}

	public String getCARDNUM() {
		return get("CARDNUM");
	}

	public void setCARDNUM(String value) {
		set("CARDNUM", value);
	}

	public String getADDRESS() {
		return get("ADDRESS");
	}

	public void setADDRESS(String value) {
		set("ADDRESS", value);
	}

	public String getWAISTLINE() {
		return get("WAISTLINE");
	}

	public void setWAISTLINE(String value) {
		set("WAISTLINE", value);
	}

	public String getHEIGHT() {
		return get("HEIGHT");
	}

	public void setHEIGHT(String value) {
		set("HEIGHT", value);
	}

	public String getWEIGHT() {
		return get("WEIGHT");
	}

	public void setWEIGHT(String value) {
		set("WEIGHT", value);
	}

	public void setIWEIGHT(String value) {
		set("IWEIGHT", value);
	}

	public String getDRINK() {
		return get("DRINK");
	}

	public void setDRINK(String value) {
		set("DRINK", value);
	}

	public String getSMOKE() {
		return get("SMOKE");
	}

	public void setSMOKE(String value) {
		set("SMOKE", value);
	}

	public String getBRITHDAY() {
		return get("BRITHDAY");
	}

	public void setBRITHDAY(String value) {
		set("BRITHDAY", value);
	}

	public void setSTATUS(String value) {
		set("STATUS", value);
	}

	public void setLASTLOGIN(String value) {
		set("LASTLOGIN", value);
	}

	public void setFLAG(String value) {
		set("FLAG", value);
	}

	public void setINSDATE(String value) {
		set("INSDATE", value);
	}

	public void setUPDATEDATE(String value) {
		set("UPDATEDATE", value);
	}

	public String getALLERGY() {
		return get("ALLERGY");
	}

	public void setALLERGY(String value) {
		set("ALLERGY", value);
	}

	public String getU_TOKEN() {
		return get("U_TOKEN");
	}

	public void setU_TOKEN(String value) {
		set("U_TOKEN", value);
	}

	public String getOTHER() {
		return get("OTHER");
	}

	public void setOTHER(String value) {
		set("OTHER", value);
	}

}
