// Stand-in for BottomBar 1.x (com.roughike.bottombar), which no registry serves here.
// Own code written from the app's calls in ui/feats/home/HomeBottomBar.java.
package com.roughike.bottombar;

/**
 * Told which menu item's tab was selected, or selected again.
 */
public interface OnMenuTabClickListener {

    void onMenuTabSelected(int menuItemId);

    void onMenuTabReSelected(int menuItemId);
}
