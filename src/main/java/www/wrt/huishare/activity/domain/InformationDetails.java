package www.wrt.huishare.activity.domain;

/**
 * A community news item or one of its replies, as the detail screen shows them.
 */
public class InformationDetails extends Information {
	private String views;
	private String face;

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
