package www.wrt.huishare.entity;

/**
 * A search suggestion of the guide: a merchant name with its category (Gson model).
 */
public class GuideSearchModel {
	private String name;
	private String type_id;
	private String type_name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
