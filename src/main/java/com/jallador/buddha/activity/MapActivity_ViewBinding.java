/*
 * Assigns MapActivity's annotated view fields and its confirm click to views found under a source
 * view, and undoes those links in unbind. Every lookup is required, so a layout without one of the
 * ids fails at bind time rather than later. The one-argument constructor searches the whole window
 * through its decor view.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.jallador.buddha.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MapActivity_ViewBinding implements Unbinder {
    private MapActivity target;

    private View confirmView;

    @UiThread
    public MapActivity_ViewBinding(MapActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MapActivity_ViewBinding(final MapActivity target, View source) {
        this.target = target;

        target.tipTitle = Utils.findRequiredViewAsType(source, R.id.user_loc_title, "field 'tipTitle'", TextView.class);
        target.markerBar = Utils.findRequiredView(source, R.id.marker_bar, "field 'markerBar'");
        target.tipInfo = Utils.findRequiredViewAsType(source, R.id.user_loc_tips, "field 'tipInfo'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
        target.tipHead = Utils.findRequiredViewAsType(source, R.id.user_loc_head, "field 'tipHead'", CircleImageView.class);
        confirmView = Utils.findRequiredView(source, R.id.user_loc_confirm, "method 'clickConfirm'");
        // The debouncing listener drops rapid repeated clicks, so a double tap cannot start the
        // bar's closing animation twice.
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickConfirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MapActivity target = this.target;
        // The target reference is cleared on the first call, so unbinding a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tipTitle = null;
        target.markerBar = null;
        target.tipInfo = null;
        target.mapView = null;
        target.tipHead = null;

        // Removing the listener cuts the click path back into the activity.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
