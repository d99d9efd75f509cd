/*
 * Inflates a layout resource against a parent ViewGroup without attaching it, and returns null for
 * a null parent.
 */
package com.talvarel.tuoficinaonline.support.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HolderSupport {

    private HolderSupport() {
        /*Prevent Instance*/
    }

    public static View getView(ViewGroup viewGroup, int resourceId) {
        if (viewGroup == null) {
            return null;
        }
        // With attachToRoot false, the parent's layout params are applied but the caller adds the
        // view itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(resourceId, viewGroup, false);
    }
}
