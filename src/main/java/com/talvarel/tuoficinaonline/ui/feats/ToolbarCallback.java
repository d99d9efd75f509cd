/*
 * Callback a ToolbarHandler receives through showBack, with a single onBack method.
 */
package com.talvarel.tuoficinaonline.ui.feats;

public interface ToolbarCallback {
    void onBack();
}
