package www.wrt.huishare.activity.domain;

/**
 * One month of a community bill: the date, the fee, and for water, electricity and gas also the
 * usage and the unit price. All values stay as the server sends them.
 */
public class BillManagement {
	private String date;
	private String use;
	private String price;
	private String fee;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
