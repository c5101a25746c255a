package www.wrt.huishare.activity.domain;

import java.io.Serializable;

/**
 * An entry of the personal phone book; Serializable so the edit screen gets it in its Intent.
 */
public class Contacts implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String phone;
	private String unit;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
