/*
 * Stand-in only (no such class in the Baidu location SDK): the place that the location and search
 * stand-ins report. It comes from the Java system property seektrain.location, formatted
 * "latitude,longitude,city,district,address"; DEFAULT is used when the property is not set.
 */
package com.baidu.location;

/** The place of the seektrain.location setting, read afresh on each fix or search. */
public final class LocationSetting {
	public static final String PROPERTY = "seektrain.location";
	public static final String DEFAULT = "31.230416,121.473701,上海市,黄浦区,人民大道200号";

	public final double latitude;
	public final double longitude;
	public final String city;
	public final String district;
	public final String address;

	private LocationSetting(String[] parts) {
		latitude = Double.parseDouble(parts[0].trim());
		longitude = Double.parseDouble(parts[1].trim());
		city = parts[2].trim();
		district = parts[3].trim();
		address = parts[4].trim();
	}

	/** The setting as it is now (the address may itself hold commas). */
	public static LocationSetting read() {
		return new LocationSetting(System.getProperty(PROPERTY, DEFAULT).split(",", 5));
	}
}
