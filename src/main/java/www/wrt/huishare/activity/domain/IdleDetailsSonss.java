/*
 * Holds one reply record as eleven String fields, each declared right above its own getter and
 * setter. The son_ptime, son_pauthor and son_pcontent fields sit beside son_add_time, son_author
 * and son_content with separate storage, so setting one group never changes the other. Times, ids
 * and level are kept as text, not parsed, and no setter checks its input.
 */
package www.wrt.huishare.activity.domain;

public class IdleDetailsSonss {
	private String son_id;
	public String getSon_id() {
		return son_id;
	}
	public void setSon_id(String son_id) {
		this.son_id = son_id;
	}
	
	private String son_content;
	public String getSon_content() {
		return son_content;
	}
	public void setSon_content(String son_content) {
		this.son_content = son_content;
	}
	
	private String son_author;
	public String getSon_author() {
		return son_author;
	}
	public void setSon_author(String son_author) {
		this.son_author = son_author;
	}
	
	private String son_add_time;
	public String getSon_add_time() {
		return son_add_time;
	}
	public void setSon_add_time(String son_add_time) {
		this.son_add_time = son_add_time;
	}
	
	private String son_uid;
	public String getSon_uid() {
		return son_uid;
	}
	public void setSon_uid(String son_uid) {
		this.son_uid = son_uid;
	}
	
	/**
	 * Stored and returned as given; no format check or masking is applied here.
	 */
	private String son_phone;
	public String getSon_phone() {
		return son_phone;
	}
	public void setSon_phone(String son_phone) {
		this.son_phone = son_phone;
	}
	private String son_face;
	public String getSon_face() {
		return son_face;
	}
	public void setSon_face(String son_face) {
		this.son_face = son_face;
	}
	private String son_level;
	public String getSon_level() {
		return son_level;
	}
	public void setSon_level(String son_level) {
		this.son_level = son_level;
	}
	
		private String son_ptime;
		public String getSon_ptime() {
			return son_ptime;
		}
		public void setSon_ptime(String son_ptime) {
			this.son_ptime = son_ptime;
		}
	private String son_pauthor;
	public String getSon_pauthor() {
		return son_pauthor;
	}
	public void setSon_pauthor(String son_pauthor) {
		this.son_pauthor = son_pauthor;
	}
	private String son_pcontent;
	public String getSon_pcontent() {
		return son_pcontent;
	}
	public void setSon_pcontent(String son_pcontent) {
		this.son_pcontent = son_pcontent;
	}
}
