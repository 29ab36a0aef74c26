/*
 * Holds one food's full detail: name, type, the _per nutrient values, gi_index, gl_load, content,
 * advice, weight and imgurl. It is Serializable with a fixed serialVersionUID, so an instance can
 * be written out and read back whole. Fields added later read as null from older copies.
 */
package cn.com.sellevan.response.model;

import java.io.Serializable;

public class FoodLibraryListResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	/**
	 * The nutrient values from energy_per to fiber_per, and gi_index and gl_load, are stored as
	 * text. Any arithmetic on them needs a parse, which fails on null or non-numeric values.
	 */
	private String energy_per;
	private String carbohydrate_per;
	private String protein_per;
	private String fat_per;
	private String fiber_per;
	private String gi_index;
	private String gl_load;
	private String content;
	private String advice;
	private String weight;
	private String imgurl;

	/**
	 * id, type and weight have setters but no getters, so they can be filled but nothing outside
	 * the class can read them back.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEnergy_per() {
		return energy_per;
	}

	public void setEnergy_per(String energy_per) {
		this.energy_per = energy_per;
	}

	public String getCarbohydrate_per() {
		return carbohydrate_per;
	}

	public void setCarbohydrate_per(String carbohydrate_per) {
		this.carbohydrate_per = carbohydrate_per;
	}

	public String getProtein_per() {
		return protein_per;
	}

	public void setProtein_per(String protein_per) {
		this.protein_per = protein_per;
	}

	public String getFat_per() {
		return fat_per;
	}

	public void setFat_per(String fat_per) {
		this.fat_per = fat_per;
	}

	public String getFiber_per() {
		return fiber_per;
	}

	public void setFiber_per(String fiber_per) {
		this.fiber_per = fiber_per;
	}

	public String getGi_index() {
		return gi_index;
	}

	public void setGi_index(String gi_index) {
		this.gi_index = gi_index;
	}

	public String getGl_load() {
		return gl_load;
	}

	public void setGl_load(String gl_load) {
		this.gl_load = gl_load;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
