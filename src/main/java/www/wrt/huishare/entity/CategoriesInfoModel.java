/*
 * Holds one first-level category: its status, id and name as strings, plus the list of its
 * second-level entries. The fields are set through the four-argument constructor or the setters.
 */
package www.wrt.huishare.entity;

import java.util.List;

/**
 * A first-level merchant category with its second-level categories.
 */
public class CategoriesInfoModel {
	private String status;
	private String type_id;
	private String category_name;
	private List<CategorieTwoModel> twocates;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public CategoriesInfoModel() {
	}

	/**
	 * Keeps the given list object itself, so later changes to that list show through getTwocates.
	 */
	public CategoriesInfoModel(String status, String type_id, String category_name, List<CategorieTwoModel> twocates) {
		this.status = status;
		this.type_id = type_id;
		this.category_name = category_name;
		this.twocates = twocates;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public List<CategorieTwoModel> getTwocates() {
		return twocates;
	}

	public void setTwocates(List<CategorieTwoModel> twocates) {
		this.twocates = twocates;
	}
}
