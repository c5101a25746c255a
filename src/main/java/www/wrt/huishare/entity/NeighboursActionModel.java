/*
 * Carries one activity or car-pool post as strings: its id, title, times, author, pictures,
 * content, address, counts and contact, plus the replies in son. All values stay as text, so
 * times, views and number must be parsed by callers. It is Serializable, and its fields are
 * Strings and a list of the Serializable NeighboursSharingModel, so a whole post with its replies
 * can be written out as long as the list object held in son is itself serializable.
 */
package www.wrt.huishare.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A neighbour activity or car-pool post (Gson model; Serializable for the edit screen Intent). more_pic arrives as a JSON text of
 * [{name, path}]; son holds the replies of the detail answer.
 */
public class NeighboursActionModel implements Serializable {
	/**
	 * Pinned to 1L, so a stream written by this class keeps matching it as long as the UID is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String add_time;
	private String author;
	private String pic;
	private String content;
	private String start_time;
	private String pass_time;
	private String address;
	private String number;
	private String views;
	private String telperson;
	private String phone;
	private String uid;
	/**
	 * Kept as the raw JSON text, not a parsed list, so readers must decode it into its name and
	 * path entries themselves.
	 */
	private String more_pic;
	/**
	 * Stays null until set, so check it before iterating.
	 */
	private List<NeighboursSharingModel> son;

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getPass_time() {
		return pass_time;
	}

	public void setPass_time(String pass_time) {
		this.pass_time = pass_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getTelperson() {
		return telperson;
	}

	public void setTelperson(String telperson) {
		this.telperson = telperson;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMore_pic() {
		return more_pic;
	}

	public void setMore_pic(String more_pic) {
		this.more_pic = more_pic;
	}

	public List<NeighboursSharingModel> getSon() {
		return son;
	}

	public void setSon(List<NeighboursSharingModel> son) {
		this.son = son;
	}
}
