package www.wrt.huishare.activity.domain;

/**
 * One picture of a property service request.
 */
public class MaintenancePic {
	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
