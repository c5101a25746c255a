/*
 * Serializable holder for one index entry of a weather report: four String fields behind plain
 * getters and setters, kept in a WeatherInfo's list.
 */
package www.wrt.huishare.activity.domain;

import java.io.Serializable;

/**
 * One life index of the weather report (title, level zs, tip and description).
 */
public class WeatherIndex implements Serializable {
	/**
	 * Set explicitly so the serialized form keeps one version number as long as the fields stay as
	 * they are.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String zs;
	private String tipt;
	private String des;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZs() {
		return zs;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}

	public String getTipt() {
		return tipt;
	}

	public void setTipt(String tipt) {
		this.tipt = tipt;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
