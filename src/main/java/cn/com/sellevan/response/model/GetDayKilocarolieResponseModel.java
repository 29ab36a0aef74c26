/*
 * Holds a single sum, kept as a string and exposed read-only.
 */
package cn.com.sellevan.response.model;

public class GetDayKilocarolieResponseModel {

	private String sum;

	public String getSum() {
		return sum;
	}
}
