/*
 * Holds one goods search result as seven String fields with plain getters and setters. price and
 * sold stay text, so callers must parse them before any arithmetic. is_my is also a String, so any
 * flag check compares text rather than a boolean.
 */
package www.wrt.huishare.activity.domain;

public class SearchGoods {
	private String lgid;
	public String getLgid() {
		return lgid;
	}
	public void setLgid(String lgid) {
		this.lgid = lgid;
	}
	
	private String lgname;
	public String getLgname() {
		return lgname;
	}
	public void setLgname(String lgname) {
		this.lgname = lgname;
	}
	
	private String server;
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	
	private String list_pic;
	public String getList_pic() {
		return list_pic;
	}
	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}
	private String price;
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	private String sold;
	public String getSold() {
		return sold;
	}
	public void setSold(String sold) {
		this.sold = sold;
	}
	private String is_my;
	public String getIs_my() {
		return is_my;
	}
	public void setIs_my(String is_my) {
		this.is_my = is_my;
	}
}
