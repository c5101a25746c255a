/*
 * Holds one hotel entry as six String fields with plain getters and setters. The two capitalized
 * fields are assigned without "this." because their setter parameters differ from the field names
 * only in letter case.
 */
package www.wrt.huishare.activity.domain;


public class Hotel {
	private String hotelName;
	private String url;
	private String price;
	private String CtripId;
	private String VendorInfos;
	private String pic;

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Setters store whatever is given, including null; price is kept as text and is not parsed
	 * here.
	 */
	public String getCtripId() {
		return CtripId;
	}

	public void setCtripId(String ctripId) {
		CtripId = ctripId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVendorInfos() {
		return VendorInfos;
	}

	public void setVendorInfos(String vendorInfos) {
		VendorInfos = vendorInfos;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
    
}
