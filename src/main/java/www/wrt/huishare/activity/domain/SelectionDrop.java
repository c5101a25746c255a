package www.wrt.huishare.activity.domain;

/**
 * One choice of the region pickers: province, city, area or community (id and name).
 */
public class SelectionDrop {
	private String typeid;
	private String typename;

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
