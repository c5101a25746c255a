package www.wrt.huishare.activity.domain;

/**
 * One picture of a post (the more_pic entries {name, path}); Gson fills it too.
 */
public class IdleDetailsSonPic {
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
