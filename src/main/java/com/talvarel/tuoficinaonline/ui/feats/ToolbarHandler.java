/*
 * Contract for whatever owns the toolbar: titles, subtitle, reset, a back callback, inner
 * navigation and visibility.
 */
package com.talvarel.tuoficinaonline.ui.feats;

public interface ToolbarHandler {
    void changeToolbarTitle(String title);
    void changeToolbarSubtitle(String subtitle);
    void resetToolbar();
    void showBack(ToolbarCallback toolbarCallback);
    void selectInnerNavigation(boolean redirect);
    void hideToolbar(boolean hide);
}
