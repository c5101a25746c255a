/*
 * Plain holder for a favourite entry: six String fields, each with a getter and a setter, and no
 * logic, so nothing is validated or converted and any unset field stays null.
 */
package www.wrt.huishare.activity.domain;

/**
 * A favourite goods item (life or VIP tab): id is the favourite's own id, goodid the goods item.
 */
public class Collection {
	private String id;
	private String goodid;
	/**
	 * price stays as text; a caller that sums or compares prices has to parse it first and cope
	 * with null.
	 */
	private String price;
	private String goods_name;
	private String list_img;
	private String des;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
