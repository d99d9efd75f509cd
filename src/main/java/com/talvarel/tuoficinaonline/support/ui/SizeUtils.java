/*
 * Converts density-independent pixels to pixels using the context's display metrics.
 */
package com.talvarel.tuoficinaonline.support.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class SizeUtils {

    public static float dpsToPixels(Context context, int sizeInDps) {
        Resources resources = context.getResources();
        // The result is scaled by the screen density and not rounded, so 16 dp at density 2.0
        // gives 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDps, getDisplayMetrics(resources));
    }

    private static DisplayMetrics getDisplayMetrics(Resources resources) {
        return resources.getDisplayMetrics();
    }
}
