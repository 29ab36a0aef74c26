/*
 * Short food entry of id, name and imgurl, with a getter and setter for each; it has a smaller
 * field set than FoodLibraryListResponseModel.
 */
package cn.com.sellevan.response.model;

public class FoodLibraryResponseModel {

	private String id;
	private String name;
	private String imgurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
