/*
 * Holds one first-level category's cat_id and cat_name and, in son, its second-level
 * VipTwoClassifyMenuModel entries. son stays null until set, so check it before iterating.
 */
package www.wrt.huishare.entity;

import java.util.List;

/**
 * A first-level VIP goods category with its children (Gson model).
 */
public class VipOneClassifyMenuModel {
	private String cat_id;
	private String cat_name;
	private List<VipTwoClassifyMenuModel> son;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public List<VipTwoClassifyMenuModel> getSon() {
		return son;
	}

	public void setSon(List<VipTwoClassifyMenuModel> son) {
		this.son = son;
	}
}
