/*
 * Holds one merchant result in 35 String fields. Coordinates, ratings, grades, scores, prices,
 * counts, distance and the has_ flags are all left as text, so any numeric or boolean use needs a
 * parse and a null check first. No method converts or checks anything.
 */
package www.wrt.huishare.activity.domain;

/**
 * A nearby merchant from the Dianping business search; every field is kept as a string.
 */
public class PublicCommentsData {
	/**
	 * business_id identifies the merchant in the results and stays a string even when it holds
	 * digits.
	 */
	private String business_id;
	private String name;
	private String branch_name;
	private String address;
	private String telephone;
	private String city;
	/**
	 * categories is one string, not a list; any split into separate categories is left to the
	 * caller.
	 */
	private String categories;
	/**
	 * latitude and longitude are text. Placing the merchant on a map needs Double.parseDouble on
	 * each, which throws on null or on text that is not a number.
	 */
	private String latitude;
	private String longitude;
	/**
	 * avg_rating, like the grade and score fields below, is held as text; a value such as "4.5"
	 * must be parsed before it can be compared or used for drawing.
	 */
	private String avg_rating;
	/**
	 * rating_img_url and rating_s_img_url are two image links for the rating, and both are kept
	 * exactly as given.
	 */
	private String rating_img_url;
	private String rating_s_img_url;
	/**
	 * The grades come in pairs with the _score fields below. The class keeps both forms side by
	 * side and derives neither from the other.
	 */
	private String product_grade;
	private String decoration_grade;
	private String service_grade;
	private String product_score;
	private String decoration_score;
	private String service_score;
	/**
	 * avg_price is text; showing it as a number or sorting by it needs a parse, for example "58"
	 * to 58.
	 */
	private String avg_price;
	private String review_count;
	private String review_list_url;
	/**
	 * distance is text, so sorting by it needs a numeric parse: compared as strings, "900" sorts
	 * after "1200" because '9' is greater than '1'.
	 */
	private String distance;
	private String business_url;
	/**
	 * photo_url and s_photo_url are two picture links, kept exactly as given.
	 */
	private String photo_url;
	private String s_photo_url;
	private String photo_count;
	private String photo_list_url;
	/**
	 * has_coupon, has_deal and has_online_reservation are flags held as text, so a check must
	 * compare the string value rather than test a boolean.
	 */
	private String has_coupon;
	private String coupon_id;
	private String coupon_description;
	private String coupon_url;
	/**
	 * deal_count is a count held as text, like review_count and photo_count, and needs a parse
	 * before any arithmetic.
	 */
	private String deal_count;
	private String has_deal;
	private String has_online_reservation;
	/**
	 * online_reservation_url is stored independently; nothing here ties it to
	 * has_online_reservation, so a caller may need to check both.
	 */
	private String online_reservation_url;

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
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

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAvg_rating() {
		return avg_rating;
	}

	public void setAvg_rating(String avg_rating) {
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

	public String getProduct_grade() {
		return product_grade;
	}

	public void setProduct_grade(String product_grade) {
		this.product_grade = product_grade;
	}

	public String getDecoration_grade() {
		return decoration_grade;
	}

	public void setDecoration_grade(String decoration_grade) {
		this.decoration_grade = decoration_grade;
	}

	public void setService_grade(String service_grade) {
		this.service_grade = service_grade;
	}

	public String getProduct_score() {
		return product_score;
	}

	public void setProduct_score(String product_score) {
		this.product_score = product_score;
	}

	public String getDecoration_score() {
		return decoration_score;
	}

	public void setDecoration_score(String decoration_score) {
		this.decoration_score = decoration_score;
	}

	public String getService_score() {
		return service_score;
	}

	public void setService_score(String service_score) {
		this.service_score = service_score;
	}

	public String getAvg_price() {
		return avg_price;
	}

	public void setAvg_price(String avg_price) {
		this.avg_price = avg_price;
	}

	public String getReview_count() {
		return review_count;
	}

	public void setReview_count(String review_count) {
		this.review_count = review_count;
	}

	public String getReview_list_url() {
		return review_list_url;
	}

	public void setReview_list_url(String review_list_url) {
		this.review_list_url = review_list_url;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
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

	public String getPhoto_count() {
		return photo_count;
	}

	public void setPhoto_count(String photo_count) {
		this.photo_count = photo_count;
	}

	public String getPhoto_list_url() {
		return photo_list_url;
	}

	public void setPhoto_list_url(String photo_list_url) {
		this.photo_list_url = photo_list_url;
	}

	public String getHas_coupon() {
		return has_coupon;
	}

	public void setHas_coupon(String has_coupon) {
		this.has_coupon = has_coupon;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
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

	public String getDeal_count() {
		return deal_count;
	}

	public void setDeal_count(String deal_count) {
		this.deal_count = deal_count;
	}

	public String getHas_deal() {
		return has_deal;
	}

	public void setHas_deal(String has_deal) {
		this.has_deal = has_deal;
	}

	public String getHas_online_reservation() {
		return has_online_reservation;
	}

	public void setHas_online_reservation(String has_online_reservation) {
		this.has_online_reservation = has_online_reservation;
	}

	public String getOnline_reservation_url() {
		return online_reservation_url;
	}

	public void setOnline_reservation_url(String online_reservation_url) {
		this.online_reservation_url = online_reservation_url;
	}
}
