/*
 * Plain holder for one review: nine String fields with matching getters and setters. Nothing is
 * parsed or checked, so an unset field reads null.
 */
package www.wrt.huishare.activity.domain;

/**
 * One review of a group-buy goods item, as listed under the goods detail.
 */
public class Comments {
	private String id;
	/**
	 * user_id belongs to the reviewer and is separate from id, which names the review itself.
	 */
	private String user_id;
	private String face;
	/**
	 * star is a rating held as text; drawing stars from it needs a numeric parse that handles null
	 * or non-numeric values.
	 */
	private String star;
	private String user_name;
	private String rank_name;
	/**
	 * date and time are kept as two separate strings, and no combined timestamp is built from
	 * them.
	 */
	private String date;
	private String time;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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
}
