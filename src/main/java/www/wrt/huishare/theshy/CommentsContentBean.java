package www.wrt.huishare.theshy;

/**
 * A review of a VIP goods item. contentImage is "NoImage" when the review has no picture.
 */
public class CommentsContentBean {
	private String face;
	private String star;
	private String userName;
	private String lock;
	private String time;
	private String content;
	private String contentImage;

	public CommentsContentBean(String face, String star, String userName, String lock, String time, String content, String contentImage) {
		this.face = face;
		this.star = star;
		this.userName = userName;
		this.lock = lock;
		this.time = time;
		this.content = content;
		this.contentImage = contentImage;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentImage() {
		return contentImage;
	}

	public void setContentImage(String contentImage) {
		this.contentImage = contentImage;
	}
}
