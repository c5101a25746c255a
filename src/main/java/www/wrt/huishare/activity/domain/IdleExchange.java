/*
 * Base holder for an exchange post, extended by IdleDetailsSon and MyRelease. Its six String
 * fields have plain getters and setters and stay null until set.
 */
package www.wrt.huishare.activity.domain;

/**
 * A second-hand exchange post in the list.
 */
public class IdleExchange {
	private String id;
	private String add_time;
	private String title;
	private String content;
	/**
	 * pic is a single picture string for the list row, separate from the pics list that the detail
	 * subclass adds.
	 */
	private String pic;
	private String author;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
