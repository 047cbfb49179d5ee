// Stand-in for the AMap map SDK: a marker on an AMap (position, title, icon, an attached object);
// changes redraw the map and remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final Runnable redraw;
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private Object object;

    public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        redraw.run();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
