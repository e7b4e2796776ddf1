// Stand-in for the AMap map SDK (com.amap.api.maps): the source of the my-location fixes that an
// AMap shows once setMyLocationEnabled(true) activates it.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
