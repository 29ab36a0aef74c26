/*
 * Holds one image's imgurl; GetProductsResponseModel keeps a list of these.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class GetProductsImgResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
