package www.wrt.huishare.activity.domain;

/**
 * One of the user's own posts (or one joined): exchange, activity or car-pool.
 */
public class MyRelease extends IdleExchange {
	private String views;
	private String uid;

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
