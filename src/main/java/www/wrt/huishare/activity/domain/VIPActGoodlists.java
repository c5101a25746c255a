/*
 * Mutable holder for one flash-sale goods entry: seven String fields, each read and written only
 * through its plain getter and setter, with no checks, defaults or derived values, so an unset
 * field reads back as null.
 */
package www.wrt.huishare.activity.domain;

/**
 * A goods item of a VIP flash sale.
 */
public class VIPActGoodlists {
	private String gid;
	/**
	 * Both prices stay text, so any comparison or discount arithmetic must parse them first.
	 */
	private String price;
	private String o_price;
	private String pic;
	private String good_name;
	private String zhe;
	private String number;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getO_price() {
		return o_price;
	}

	public void setO_price(String o_price) {
		this.o_price = o_price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public String getZhe() {
		return zhe;
	}

	public void setZhe(String zhe) {
		this.zhe = zhe;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
