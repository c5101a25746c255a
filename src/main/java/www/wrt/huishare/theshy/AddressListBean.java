package www.wrt.huishare.theshy;

/**
 * An entry of the community phone book (Gson model of pro/contactsList: id, name, phone).
 */
public class AddressListBean {
	private String id;
	private String name;
	private String phone;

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
}
