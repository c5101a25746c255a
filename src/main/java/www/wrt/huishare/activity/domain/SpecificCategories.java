/*
 * Holds one lower-level category: its own int id, its name, and an allCategories_id of the same
 * int type as the id in AllCategories. The setters assign the fields directly, since their
 * parameter names differ from the field names.
 */
package www.wrt.huishare.activity.domain;

public class SpecificCategories {
    private int specificCategories_id;
    private int allCategories_id;
    private String specificCategories_name;
	public int getSpecificCategories_id() {
		return specificCategories_id;
	}
	public void setSpecificCategories_id(int specificCategoriesId) {
		specificCategories_id = specificCategoriesId;
	}
	public int getAllCategories_id() {
		return allCategories_id;
	}
	public void setAllCategories_id(int allCategoriesId) {
		allCategories_id = allCategoriesId;
	}
	public String getSpecificCategories_name() {
		return specificCategories_name;
	}
	public void setSpecificCategories_name(String specificCategoriesName) {
		specificCategories_name = specificCategoriesName;
	}

}
