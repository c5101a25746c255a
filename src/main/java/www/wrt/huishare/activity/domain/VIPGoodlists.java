/*
 * Mutable holder for one shop-list goods entry: six String fields behind plain getters and
 * setters, with no validation or defaults, so a field that was never set reads back as null.
 */
package www.wrt.huishare.activity.domain;

/**
 * A goods item of the VIP shop lists.
 */
public class VIPGoodlists {
	private String goods_id;
	/**
	 * price and markdown are independent text values; nothing here derives one from the other or
	 * checks that they parse as numbers.
	 */
	private String price;
	private String markdown;
	private String goods_name;
	private String list_img;
	private String number;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarkdown() {
		return markdown;
	}

	public void setMarkdown(String markdown) {
		this.markdown = markdown;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getList_img() {
		return list_img;
	}

	public void setList_img(String list_img) {
		this.list_img = list_img;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
