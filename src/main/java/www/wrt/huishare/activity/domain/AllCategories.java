/*
 * Holds an int id and a name for one entry in the top level of categories, read and written
 * through plain getters and setters.
 */
package www.wrt.huishare.activity.domain;

public class AllCategories {
    private int allCategories_id;
    private String allCategories_name;
	public int getAllCategories_id() {
		return allCategories_id;
	}
	public void setAllCategories_id(int allCategories_id) {
		this.allCategories_id = allCategories_id;
	}
	public String getAllCategories_name() {
		return allCategories_name;
	}
	public void setAllCategories_name(String allCategories_name) {
		this.allCategories_name = allCategories_name;
	}
	
    
}
