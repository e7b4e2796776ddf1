// Stand-in for AMap search's geocoder (com.amap.api.services.geocoder): a geocoding query for a
// place name.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
