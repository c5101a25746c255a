/*
 * Serializable holder for one day of a weather report, filled field by field through setters that
 * store values as given. Day-level text (date, week, picture links, weather, wind, temperature)
 * sits beside report-level values and the list of WeatherIndex entries. toString joins every field
 * into one line for logging.
 */
package www.wrt.huishare.activity.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The weather of one day. The first day also carries the report's status, city, PM2.5 and the indexes.
 */
public class WeatherInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so it reads 0 until set; pm likewise reads 0.0.
	 */
	private int error;
	private String status;
	private String date;
	private String currentCity;
	private double pm;
	/**
	 * The setter keeps the caller's list, not a copy, so later edits to that list show up here;
	 * serializing also needs the list itself to be serializable.
	 */
	private List<WeatherIndex> weatherIndexs;
	private String week;
	private String dayPictureUrl;
	private String nightPictureUrl;
	private String weather;
	private String wind;
	private String temperature;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public double getPm() {
		return pm;
	}

	public void setPm(double pm) {
		this.pm = pm;
	}

	public List<WeatherIndex> getWeatherIndexs() {
		return weatherIndexs;
	}

	public void setWeatherIndexs(List<WeatherIndex> weatherIndexs) {
		this.weatherIndexs = weatherIndexs;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}

	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	@Override
	public String toString() {
		// The index list prints through List.toString, and since WeatherIndex defines no toString,
		// its entries show as class name and hash.
		return "WeatherInfo [error=" + error + ", status=" + status + ", date=" + date + ", currentCity=" + currentCity + ", pm=" + pm + ", weatherIndexs=" + weatherIndexs + ", week=" + week + ", dayPictureUrl=" + dayPictureUrl + ", nightPictureUrl=" + nightPictureUrl + ", weather=" + weather + ", wind=" + wind + ", temperature=" + temperature + "]";
	}
}
