/*
 * Holds one cart row: the owning userid; the goods' lgid, lgname, des, price and list_pic as
 * strings; and num, the quantity, as an int.
 */
package www.wrt.huishare.helper;

/**
 * A row of the local shopping cart table shopping_cart_baseinfo (goods lgid, quantity num).
 */
public class ShoppingCartData {
	private String userid;
	private String lgid;
	private String lgname;
	private String des;
	private String price;
	private String list_pic;
	/**
	 * An int that is 0 before setNum, while the String fields are null; nothing here stops a
	 * negative value.
	 */
	private int num;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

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

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
