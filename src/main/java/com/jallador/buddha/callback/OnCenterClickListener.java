/*
 * Single no-argument callback for a click on a center area.
 */
package com.jallador.buddha.callback;

public interface OnCenterClickListener {
    void onClickCenter();
}
