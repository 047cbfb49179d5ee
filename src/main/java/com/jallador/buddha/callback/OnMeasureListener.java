/*
 * Receives the width and height BookView measured for the page at a position.
 */
package com.jallador.buddha.callback;

public interface OnMeasureListener {
    void onMeasure(int position, float newWidth, float newHeight);
}
