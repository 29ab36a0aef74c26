/*
 * One product: id, name, price, linkmode and weixin_num strings, plus a params map and an imgs
 * list. The getters return the map and list themselves, so changes made through them alter this
 * object. Serializing a product needs both to hold serializable instances.
 */
package cn.com.sellevan.response.model;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

public class GetProductsResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String price;
	private String linkmode;
	private String weixin_num;
	private Map<String,String> params;
	private List<GetProductsImgResponseModel> imgs;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getLinkmode() {
		return linkmode;
	}

	public String getWeixin_num() {
		return weixin_num;
	}

	public Map<String,String> getParams() {
		return params;
	}

	public List<GetProductsImgResponseModel> getImgs() {
		return imgs;
	}
}
