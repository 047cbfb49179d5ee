/*
 * Holds another user's position as integer latitude and longitude scaled by 10,000, plus a display
 * name and image, and caches an AMap LatLng built from them.
 */
package com.jallador.buddha.entity;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class UserLocation {
    @SerializedName("uid") int userId;
    int lat;
    int lng;
    @SerializedName("user_name") String userName = "";
    @SerializedName("user_img") String userImg = "";
    LatLng latLng;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLat() {
        return lat;
    }

    /**
     * The cached LatLng is rebuilt only once both values are non-zero; for example lat 399042 and
     * lng 1164074 give (39.9042, 116.4074). If either is zero the previous cache is kept.
     */
    public void setLat(int lat) {
        this.lat = lat;
        if (lat != 0 && lng != 0) {
            latLng = new LatLng((double) lat / 10000, (double) lng / 10000);
        }
    }

    public int getLng() {
        return lng;
    }

    public void setLng(int lng) {
        this.lng = lng;
        if (lat != 0 && lng != 0) {
            latLng = new LatLng((double) lat / 10000, (double) lng / 10000);
        }
    }

    /**
     * Builds the cache on first use even from zero values, which covers objects filled by Gson,
     * since Gson sets fields directly without calling the setters.
     */
    public LatLng getLatLng() {
        if (latLng == null) {
            latLng = new LatLng((double) lat / 10000, (double) lng / 10000);
        }
        return latLng;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
