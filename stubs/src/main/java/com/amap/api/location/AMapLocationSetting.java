// Stand-in for the AMap location SDK (com.amap.api.location): the simulated position that every
// location fix, reverse geocode and search answer of the stand-ins is built from.
package com.amap.api.location;

/**
 * The simulated position. It is read from the system property {@code amap.location} on every use,
 * in the form {@code lat,lng,province,city,district,adcode,citycode,address} (the address may
 * itself contain commas). Without the property, {@link #DEFAULT} is used.
 */
public final class AMapLocationSetting {

    public static final String PROPERTY = "amap.location";
    public static final String DEFAULT =
            "31.2304,121.4737,上海市,上海市,黄浦区,310101,021,上海市黄浦区人民广场";

    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String district;
    public final String adCode;
    public final String cityCode;
    public final String address;

    private AMapLocationSetting(double latitude, double longitude, String[] parts) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = parts[2].trim();
        this.city = parts[3].trim();
        this.district = parts[4].trim();
        this.adCode = parts[5].trim();
        this.cityCode = parts[6].trim();
        this.address = parts[7].trim();
    }

    /** The property's raw value, or the default when it is not set. */
    public static String value() {
        return System.getProperty(PROPERTY, DEFAULT);
    }

    /** The current setting, or null when the property value can't be parsed. */
    public static AMapLocationSetting current() {
        return parse(value());
    }

    /** The current setting, or the default one when the property value can't be parsed. */
    public static AMapLocationSetting currentOrDefault() {
        AMapLocationSetting setting = current();
        return setting != null ? setting : parse(DEFAULT);
    }

    private static AMapLocationSetting parse(String value) {
        String[] parts = value.split(",", 8);
        if (parts.length < 8) {
            return null;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (!(latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180)) {
            return null;
        }
        return new AMapLocationSetting(latitude, longitude, parts);
    }
}
