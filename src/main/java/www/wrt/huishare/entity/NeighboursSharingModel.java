/*
 * Carries one reply as strings: its id, the replier's uid, author, face and level, its content and
 * time, and ptime, pauthor and pcontent of the quoted reply. It is Serializable so it can travel
 * inside a serialized NeighboursActionModel's son list.
 */
package www.wrt.huishare.entity;

import java.io.Serializable;

/**
 * A reply to a car-pool post (Gson model); the p- fields quote the reply it answers.
 */
public class NeighboursSharingModel implements Serializable {
	/**
	 * Pinned to 1L to keep its stream form stable inside a serialized post.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String content;
	private String author;
	private String add_time;
	private String face;
	private String level;
	/**
	 * ptime, pauthor and pcontent are separate fields that stay null until set, so check them
	 * before building a quote line.
	 */
	private String ptime;
	private String pauthor;
	private String pcontent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getPauthor() {
		return pauthor;
	}

	public void setPauthor(String pauthor) {
		this.pauthor = pauthor;
	}

	public String getPcontent() {
		return pcontent;
	}

	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}
}
