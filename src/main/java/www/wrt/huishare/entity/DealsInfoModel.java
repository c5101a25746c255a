/*
 * Carries a deal's id, description and url as strings. Being Serializable, it can be written out
 * whole, and the serialVersionUID of 1L pins its stream version.
 */
package www.wrt.huishare.entity;

import java.io.Serializable;

/**
 * A group-buy deal of a Dianping business.
 */
public class DealsInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
