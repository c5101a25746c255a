/*
 * Plain holder for a news list item, extended by InformationDetails. All thirteen fields are
 * Strings with matching getters and setters, and none of them is parsed or checked.
 */
package www.wrt.huishare.activity.domain;

/**
 * A community news item in the list.
 */
public class Information {
	private String id;
	private String title;
	private String content;
	private String add_time;
	/**
	 * pass_time is kept beside add_time as a second time string; neither is converted to a date
	 * here.
	 */
	private String pass_time;
	private String author;
	private String sheild;
	private String type;
	private String proid;
	/**
	 * proid, pid and uid are stored as plain strings; the class gives them no meaning and sets no
	 * relation between them.
	 */
	private String pid;
	private String uid;
	private String pic;
	/**
	 * comment_num is a count held as text, so showing or comparing it as a number needs a parse.
	 * It reads null until set.
	 */
	private String comment_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getPass_time() {
		return pass_time;
	}

	public void setPass_time(String pass_time) {
		this.pass_time = pass_time;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSheild() {
		return sheild;
	}

	public void setSheild(String sheild) {
		this.sheild = sheild;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProid() {
		return proid;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
}
