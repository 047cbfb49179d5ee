// Stand-in for the multi-image-selector library: starts MultiImageSelectorActivity for a result. Only the
// single-pick mode exists here; the picked path comes back as a one-element list under EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {
    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector single() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
