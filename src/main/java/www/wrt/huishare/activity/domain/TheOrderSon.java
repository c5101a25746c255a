/*
 * Holds one order line as eight String fields with plain getters and setters. The order number,
 * goods id, price, quantity-like son_number and son_totle are all kept as text, so a caller that
 * totals or compares them must parse them first. toString prints every field in declaration order,
 * so a field added later is left out of that output until it is added there too.
 */
package www.wrt.huishare.activity.domain;

public class TheOrderSon {
	private String id;
	private String order_number;
	private String good_id;
	private String price;
	private String list_pic;
	private String son_number;
	private String good_name;
	private String son_totle;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getGood_id() {
		return good_id;
	}
	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getList_pic() {
		return list_pic;
	}
	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}
	public String getSon_number() {
		return son_number;
	}
	public void setSon_number(String son_number) {
		this.son_number = son_number;
	}
	public String getGood_name() {
		return good_name;
	}
	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}
	public String getSon_totle() {
		return son_totle;
	}
	public void setSon_totle(String son_totle) {
		this.son_totle = son_totle;
	}
	@Override
	public String toString() {
		return "TheOrderSon [id=" + id + ", order_number=" + order_number
				+ ", good_id=" + good_id + ", price=" + price + ", list_pic="
				+ list_pic + ", son_number=" + son_number + ", good_name="
				+ good_name + ", son_totle=" + son_totle + "]";
	}

}
