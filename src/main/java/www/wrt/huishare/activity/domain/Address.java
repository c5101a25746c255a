package www.wrt.huishare.activity.domain;

/**
 * One shipping address from order/getAddress. strdefault holds the "default" key ("1" marks the
 * user's default address); area and zip_code are public because the list screens read them directly.
 */
public class Address {
	private String id;
	private String name;
	private String phone;
	private String address;
	private String strdefault;
	public String area;
	public String zip_code;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStrdefault() {
		return strdefault;
	}

	public void setStrdefault(String strdefault) {
		this.strdefault = strdefault;
	}
}
