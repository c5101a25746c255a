/*
 * Holds one goods list entry as plain String fields with getters and setters. Prices and the sold
 * figure are kept as text, so any arithmetic or comparison needs parsing by the caller. No setter
 * validates or trims its input.
 */
package www.wrt.huishare.activity.domain;

public class Goodlists {
	private String bid;
	private String list_pic;
	public String getList_pic() {
		return list_pic;
	}
	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}
	private String lgid;
	private String lgname;
	private String price;
	private String m_price;
	public String getM_price() {
		return m_price;
	}
	public void setM_price(String m_price) {
		this.m_price = m_price;
	}
	private String sold;
	
	public String getLgid() {
		return lgid;
	}
	public void setLgid(String lgid) {
		this.lgid = lgid;
	}
	public String getLgname() {
		return lgname;
	}
	public void setLgname(String lgname) {
		this.lgname = lgname;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSold() {
		return sold;
	}
	public void setSold(String sold) {
		this.sold = sold;
	}
	
	
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
		
}
