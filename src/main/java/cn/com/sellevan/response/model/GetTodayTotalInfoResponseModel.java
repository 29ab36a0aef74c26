/*
 * Holds the calorimeter and sugar totals as read-only strings.
 */
package cn.com.sellevan.response.model;

public class GetTodayTotalInfoResponseModel {

	private String calorimeter;
	private String sugar;

	public String getCalorimeter() {
		return calorimeter;
	}

	public String getSugar() {
		return sugar;
	}
}
