/*
 * Carries one exchange post and one reply in a single object. The inherited fields plus phone,
 * price, pass_time and pics describe the post, and the son_ fields describe the reply. There is no
 * logic beyond getters and setters, so every field stays null until it is set.
 */
package www.wrt.huishare.activity.domain;

import java.util.ArrayList;

/**
 * A second-hand exchange post and, in the son_ fields, one reply to it; pics holds the post's pictures.
 */
public class IdleDetailsSon extends IdleExchange {
	private String phone;
	private String price;
	private String pass_time;
	/**
	 * pics is null until setPics is called and may also be an empty list, so code that walks it
	 * needs both checks.
	 */
	private ArrayList<IdleDetailsSonPic> pics;
	private String son_id;
	private String son_content;
	private String son_author;
	private String son_add_time;
	/**
	 * son_uid and son_phone belong to the reply's author, not to the post's owner, whose phone is
	 * held in phone above.
	 */
	private String son_uid;
	private String son_phone;
	private String son_face;
	private String son_level;
	/**
	 * son_ptime, son_pauthor and son_pcontent hold a further time, author and content beside the
	 * reply's own. The class keeps them only as strings and sets no link between the two groups.
	 */
	private String son_ptime;
	private String son_pauthor;
	private String son_pcontent;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPass_time() {
		return pass_time;
	}

	public void setPass_time(String pass_time) {
		this.pass_time = pass_time;
	}

	public ArrayList<IdleDetailsSonPic> getPics() {
		return pics;
	}

	/**
	 * The given list object itself is stored, not a copy, so later changes to that list show
	 * through getPics.
	 */
	public void setPics(ArrayList<IdleDetailsSonPic> pics) {
		this.pics = pics;
	}

	public String getSon_id() {
		return son_id;
	}

	public void setSon_id(String son_id) {
		this.son_id = son_id;
	}

	public String getSon_content() {
		return son_content;
	}

	public void setSon_content(String son_content) {
		this.son_content = son_content;
	}

	public String getSon_author() {
		return son_author;
	}

	public void setSon_author(String son_author) {
		this.son_author = son_author;
	}

	public String getSon_add_time() {
		return son_add_time;
	}

	public void setSon_add_time(String son_add_time) {
		this.son_add_time = son_add_time;
	}

	public String getSon_uid() {
		return son_uid;
	}

	public void setSon_uid(String son_uid) {
		this.son_uid = son_uid;
	}

	public String getSon_phone() {
		return son_phone;
	}

	public void setSon_phone(String son_phone) {
		this.son_phone = son_phone;
	}

	public String getSon_face() {
		return son_face;
	}

	public void setSon_face(String son_face) {
		this.son_face = son_face;
	}

	public String getSon_level() {
		return son_level;
	}

	public void setSon_level(String son_level) {
		this.son_level = son_level;
	}

	public String getSon_ptime() {
		return son_ptime;
	}

	public void setSon_ptime(String son_ptime) {
		this.son_ptime = son_ptime;
	}

	public String getSon_pauthor() {
		return son_pauthor;
	}

	public void setSon_pauthor(String son_pauthor) {
		this.son_pauthor = son_pauthor;
	}

	public String getSon_pcontent() {
		return son_pcontent;
	}

	public void setSon_pcontent(String son_pcontent) {
		this.son_pcontent = son_pcontent;
	}
}
