/*
 * A Serializable city row holding the names, code and pinyin fields, so a selected city can be
 * returned in an intent extra; only the city name has a getter.
 */
package location.bean;

import java.io.Serializable;

/**
 * 城市（由 CityDB.getAllCity 从 city.db 读出）
 */
public class City implements Serializable {

	private String province;
	private String city;
	private String code;
	private String firstPY;
	private String allPY;
	private String allFirstPY;

	public City(String province, String city, String code, String firstPY, String allPY, String allFirstPY) {
		this.province = province;
		this.city = city;
		this.code = code;
		this.firstPY = firstPY;
		this.allPY = allPY;
		this.allFirstPY = allFirstPY;
	}

	public String getCity() {
		return city;
	}
}
