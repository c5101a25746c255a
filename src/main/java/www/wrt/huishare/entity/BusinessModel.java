/*
 * Serializable holder for one merchant on the map, built and read only through plain getters and
 * setters with no validation, defaults or derived values. Merchants from either source share this
 * class and leave the fields they lack unset. Unset primitive fields read 0 or 0.0, so zero cannot
 * be told apart from absent, and unset String and List fields read null. The list setters keep the
 * caller's list rather than a copy, so later edits to it show through the getters.
 */
package www.wrt.huishare.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A merchant shown on the map: either a Dianping business (all fields) or one of this platform's
 * merchants (id, name, position, type, picture). Serializable so a marker can carry it.
 */
public class BusinessModel implements Serializable {
	/**
	 * Set explicitly so the serialized form keeps one version number as long as the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String status;
	/**
	 * Both counts are stored on each merchant; nothing here keeps count within total_count.
	 */
	private int total_count;
	private int count;
	private int business_id;
	private String name;
	private String branch_name;
	private String address;
	private String telephone;
	private String city;
	/**
	 * regions and categories hold plain text entries in whatever order the setter received them.
	 */
	private List<String> regions;
	private List<String> categories;
	/**
	 * Coordinates are floats. Near 31 degrees the float step is about 0.0000019 degrees, so a
	 * value like 31.2345678 is kept only to about six decimal places.
	 */
	private float latitude;
	private float longitude;
	/**
	 * The average rating is a float stored next to two picture links; nothing here checks that
	 * they agree.
	 */
	private float avg_rating;
	private String rating_img_url;
	private String rating_s_img_url;
	/**
	 * Three grades and three scores run in parallel for product, decoration and service. Each is
	 * stored independently, with no link between a grade and its score.
	 */
	private int product_grade;
	private int decoration_grade;
	private int service_grade;
	private float product_score;
	private float decoration_score;
	private float service_score;
	/**
	 * A double, so an unset price reads 0.0, the same as a price of zero.
	 */
	private double avg_price;
	private int review_count;
	private String review_list_url;
	/**
	 * An int with no unit recorded here; 0 means either unset or zero distance.
	 */
	private int distance;
	private String business_url;
	private String photo_url;
	private String s_photo_url;
	private int photo_count;
	private String photo_list_url;
	/**
	 * An int used as a flag; nothing here ties it to coupon_id, coupon_description or coupon_url
	 * being set.
	 */
	private int has_coupon;
	private int coupon_id;
	private String coupon_description;
	private String coupon_url;
	/**
	 * Likewise, has_deal and deal_count are not checked against the size of deals.
	 */
	private int has_deal;
	private int deal_count;
	/**
	 * Serializing this object succeeds only when this list and each DealsInfoModel in it are
	 * serializable.
	 */
	private List<DealsInfoModel> deals;
	/**
	 * typeName and type are separate Strings; neither is derived from categories.
	 */
	private String typeName;
	private String type;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBranch_name() {
		return branch_name;
	}

	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<String> getRegions() {
		return regions;
	}

	public void setRegions(List<String> regions) {
		this.regions = regions;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		// Takes a float, so a double coordinate must be narrowed before it is passed in, losing
		// the precision described at the field.
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getAvg_rating() {
		return avg_rating;
	}

	public void setAvg_rating(float avg_rating) {
		this.avg_rating = avg_rating;
	}

	public String getRating_img_url() {
		return rating_img_url;
	}

	public void setRating_img_url(String rating_img_url) {
		this.rating_img_url = rating_img_url;
	}

	public String getRating_s_img_url() {
		return rating_s_img_url;
	}

	public void setRating_s_img_url(String rating_s_img_url) {
		this.rating_s_img_url = rating_s_img_url;
	}

	public int getProduct_grade() {
		return product_grade;
	}

	public void setProduct_grade(int product_grade) {
		this.product_grade = product_grade;
	}

	public int getDecoration_grade() {
		return decoration_grade;
	}

	public void setDecoration_grade(int decoration_grade) {
		this.decoration_grade = decoration_grade;
	}

	public int getService_grade() {
		return service_grade;
	}

	public void setService_grade(int service_grade) {
		this.service_grade = service_grade;
	}

	public float getProduct_score() {
		return product_score;
	}

	public void setProduct_score(float product_score) {
		this.product_score = product_score;
	}

	public float getDecoration_score() {
		return decoration_score;
	}

	public void setDecoration_score(float decoration_score) {
		this.decoration_score = decoration_score;
	}

	public float getService_score() {
		return service_score;
	}

	public void setService_score(float service_score) {
		this.service_score = service_score;
	}

	public double getAvg_price() {
		return avg_price;
	}

	public void setAvg_price(double avg_price) {
		this.avg_price = avg_price;
	}

	public int getReview_count() {
		return review_count;
	}

	public void setReview_count(int review_count) {
		this.review_count = review_count;
	}

	public String getReview_list_url() {
		return review_list_url;
	}

	public void setReview_list_url(String review_list_url) {
		this.review_list_url = review_list_url;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getBusiness_url() {
		return business_url;
	}

	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getS_photo_url() {
		return s_photo_url;
	}

	public void setS_photo_url(String s_photo_url) {
		this.s_photo_url = s_photo_url;
	}

	public int getPhoto_count() {
		return photo_count;
	}

	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}

	public String getPhoto_list_url() {
		return photo_list_url;
	}

	public void setPhoto_list_url(String photo_list_url) {
		this.photo_list_url = photo_list_url;
	}

	public int getHas_coupon() {
		return has_coupon;
	}

	public void setHas_coupon(int has_coupon) {
		this.has_coupon = has_coupon;
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_description() {
		return coupon_description;
	}

	public void setCoupon_description(String coupon_description) {
		this.coupon_description = coupon_description;
	}

	public String getCoupon_url() {
		return coupon_url;
	}

	public void setCoupon_url(String coupon_url) {
		this.coupon_url = coupon_url;
	}

	public int getHas_deal() {
		return has_deal;
	}

	public void setHas_deal(int has_deal) {
		this.has_deal = has_deal;
	}

	public int getDeal_count() {
		return deal_count;
	}

	public void setDeal_count(int deal_count) {
		this.deal_count = deal_count;
	}

	public List<DealsInfoModel> getDeals() {
		// Returns the stored list itself, so changes made through it alter this object.
		return deals;
	}

	public void setDeals(List<DealsInfoModel> deals) {
		this.deals = deals;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
