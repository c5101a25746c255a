/*
 * Carries one order detail as strings: statue, totle, number, the receiver's name, phone, area and
 * address, express and express_num, freight and header, plus info, a list of goods lines of the
 * nested Info type. Nothing is summed or checked here; totle, freight and each line's price and
 * totle are text the caller must parse.
 */
package www.wrt.huishare.entity;

import java.util.List;

/**
 * The detail of a VIP order (Gson model of the order detail answer).
 */
public class VIPOrderDetailModel {
	private String statue;
	/**
	 * Held as text; this class does not add up the lines' totle values to check it.
	 */
	private String totle;
	private String number;
	private String name;
	private String phone;
	private String area;
	private String address;
	private String express;
	private String express_num;
	private String freight;
	private String header;
	/**
	 * Stays null until set; each entry is one Info line with its own number, price and totle.
	 */
	private List<Info> info;

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public String getTotle() {
		return totle;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getExpress_num() {
		return express_num;
	}

	public void setExpress_num(String express_num) {
		this.express_num = express_num;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public List<Info> getInfo() {
		return info;
	}

	public void setInfo(List<Info> info) {
		this.info = info;
	}

	/**
	 * One goods line of a VIP order.
	 */
	public static class Info {
		/**
		 * Info is static, so it can be built without an enclosing order; its fields are the line's
		 * goods id, name, picture, number, price and totle, all as text.
		 */
		private String good_id;
		private String good_name;
		private String list_pic;
		private String number;
		private String price;
		/**
		 * Held as given, not computed from number and price, so it matches their product only if
		 * the data does.
		 */
		private String totle;

		public String getGood_id() {
			return good_id;
		}

		public void setGood_id(String good_id) {
			this.good_id = good_id;
		}

		public String getGood_name() {
			return good_name;
		}

		public void setGood_name(String good_name) {
			this.good_name = good_name;
		}

		public String getList_pic() {
			return list_pic;
		}

		public void setList_pic(String list_pic) {
			this.list_pic = list_pic;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getTotle() {
			return totle;
		}

		public void setTotle(String totle) {
			this.totle = totle;
		}
	}
}
