// Stand-in for the AMap map SDK: a source of the device's location that the map activates while its
// my-location layer is on, and the listener it feeds.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
