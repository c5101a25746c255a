package www.wrt.huishare.activity.domain;

/**
 * A property service request (repair, application or advice) in the list. rid is the request id;
 * newl (key "new") is its latest-activity stamp, which the list compares with the one stored when
 * the user last opened it.
 */
public class Maintenance {
	private String rid;
	private String name;
	private String title;
	private String content;
	private String time;
	private String num;
	private long newl;
	private String pic;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public long getNewl() {
		return newl;
	}

	public void setNewl(long newl) {
		this.newl = newl;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
