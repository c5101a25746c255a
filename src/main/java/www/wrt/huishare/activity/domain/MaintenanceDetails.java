/*
 * Plain holder shared by a request and its replies. Content, time, owner, uid and pid describe the
 * entry, while address and the pics list belong to the request. No method computes anything, and
 * unset fields stay null.
 */
package www.wrt.huishare.activity.domain;

import java.util.ArrayList;

/**
 * A property service request or one of its replies; pics holds the request's pictures.
 */
public class MaintenanceDetails {
	private String rid;
	private String time;
	private String content;
	private String owner;
	private String uid;
	private String pid;
	/**
	 * pic is a single picture string, separate from the pics list of name and path entries below.
	 */
	private String pic;
	private String address;
	private ArrayList<MaintenancePic> pics;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<MaintenancePic> getPics() {
		return pics;
	}

	/**
	 * The caller's list object itself is kept, so changes made to it later are visible through
	 * getPics as well.
	 */
	public void setPics(ArrayList<MaintenancePic> pics) {
		this.pics = pics;
	}
}
