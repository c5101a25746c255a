/*
 * Carries the fields of one order detail, all as strings: picture, name, price, sum, statue, time,
 * number, and a check number with its check statue. Nothing is parsed or checked here, so callers
 * that do arithmetic on price or sum must convert the text and handle bad input themselves.
 */
package www.wrt.huishare.entity;

/**
 * The detail of a group-buy order (Gson model of the order detail answer).
 */
public class LifeOrdetailModel {
	private String list_pic;
	private String lgname;
	/**
	 * Kept as text, so a value such as "12.50" arrives unchanged and must be parsed before use.
	 */
	private String price;
	private String sum;
	private String statue;
	private String time;
	private String number;
	private String check_number;
	private String check_statue;

	public String getList_pic() {
		return list_pic;
	}

	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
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

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCheck_number() {
		return check_number;
	}

	public void setCheck_number(String check_number) {
		this.check_number = check_number;
	}

	public String getCheck_statue() {
		return check_statue;
	}

	public void setCheck_statue(String check_statue) {
		this.check_statue = check_statue;
	}
}
