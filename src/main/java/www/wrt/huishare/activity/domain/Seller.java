/*
 * Plain holder with ten String fields and one int, each with a getter and a setter, and no logic.
 * Coordinates and distance stay as text, so map code must parse them; type is the only numeric
 * field.
 */
package www.wrt.huishare.activity.domain;

import java.io.Serializable;

/**
 * A merchant (shop list, favourites, map). type is 1 for merchants of this platform. Serializable so a list
 * can be handed to the map screen.
 */
public class Seller implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized objects readable across builds while the fields
	 * stay compatible. Changing it makes earlier serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String cid;
	private String name;
	private String des;
	private String list_pic;
	private String star;
	private String latitude;
	private String longitude;
	private String typename;
	private String distance;
	/**
	 * type is an int, so a merchant that was never set reads 0, not null, and therefore never
	 * matches the platform value 1.
	 */
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getList_pic() {
		return list_pic;
	}

	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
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

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
