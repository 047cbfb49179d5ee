/*
 * Guesses whether the soft keyboard is showing by comparing a view's root height with its visible
 * window frame on every global layout. The listener is told only when that guess flips. The attach
 * methods and setListener return this for chaining, and the listener can be set after attaching
 * because it is read at each layout.
 */
package com.jallador.buddha.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityHelper {
    private OnVisibilityChangedListener listener;

    public KeyboardVisibilityHelper attachToActivity(Activity activity) {

        // Watches the activity's content view.
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        attachToView(rootView);
        return this;
    }

    /**
     * Last reported state, so repeated layouts with no change do not notify again.
     */
    boolean keyboardVisible = false;

    public KeyboardVisibilityHelper attachToView(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        view.getWindowVisibleDisplayFrame(r);

                        // E.g. root height 1920 with a visible frame of 1100 gives 820, above 100,
                        // so the keyboard counts as shown.
                        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                            if (!keyboardVisible) {
                                keyboardVisible = true;
                                if (listener != null)
                                    listener.onVisibilityChanged(true);
                            }

                        } else {
                            if (keyboardVisible) {
                                keyboardVisible = false;
                                if (listener != null)
                                    listener.onVisibilityChanged(false);
                            }
                        }
                    }
                });
        return this;
    }

    public KeyboardVisibilityHelper setListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }
}
