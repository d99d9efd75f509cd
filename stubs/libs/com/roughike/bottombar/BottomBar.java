// Stand-in for BottomBar 1.x (com.roughike.bottombar), which no registry serves here.
// Own code written from the app's calls in ui/feats/home/HomeBottomBar.java.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A row of tabs, one per item of a menu resource, under the view it is attached to. Each tab is a
 * vertical layout with the item's icon and a title (id R.id.bb_bottom_bar_title); the selected one
 * takes the active colour. Tab clicks and selectTabAtPosition tell the listener. The tabs always
 * keep their titles and fixed widths, whatever the screen size.
 */
public class BottomBar extends LinearLayout {

    private final FrameLayout mBar;
    private final LinearLayout mTabContainer;
    private int[] mItemIds = new int[0];
    private OnMenuTabClickListener mListener;
    private int mCurrentTabPosition = -1;
    private int mActiveColor = Color.BLACK;
    private int mTextAppearance;
    private ColorStateList mInactiveTextColors;

    private BottomBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mBar = new FrameLayout(context);
        mBar.setBackgroundColor(Color.WHITE);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(HORIZONTAL);
        mBar.addView(mTabContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Puts a bottom bar in the view's place in its parent, with the view above the tab row taking
     * the remaining height. The stand-in keeps no saved state, so the bundle is not read.
     */
    public static BottomBar attach(View view, Bundle savedInstanceState) {
        BottomBar bottomBar = new BottomBar(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(bottomBar, index, params);
        }
        bottomBar.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        bottomBar.addView(bottomBar.mBar, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return bottomBar;
    }

    public void useFixedMode() {
        // Tabs are always fixed, each with its title.
    }

    public void noTabletGoodness() {
        // The tab row is always at the bottom, on phones and tablets alike.
    }

    public void setActiveTabColor(int color) {
        mActiveColor = color;
        updateTabColors();
    }

    /** Applies a text appearance to every tab title, resetting a bold style set on one before. */
    public void setTextAppearance(int resId) {
        mTextAppearance = resId;
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            applyTextAppearance(getTitle(i));
        }
        updateTabColors();
    }

    /** The view holding the tab row as its first child. */
    public View getBar() {
        return mBar;
    }

    public int getCurrentTabPosition() {
        return mCurrentTabPosition;
    }

    /** Builds a tab per menu item and selects the first one, which the listener is told about. */
    public void setItemsFromMenu(int menuRes, OnMenuTabClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        popupMenu.inflate(menuRes);
        Menu menu = popupMenu.getMenu();
        mTabContainer.removeAllViews();
        mItemIds = new int[menu.size()];
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            mItemIds[i] = item.getItemId();
            mTabContainer.addView(createTab(item, i),
                    new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        mListener = listener;
        mCurrentTabPosition = -1;
        selectTabAtPosition(0, false);
    }

    /**
     * Selects a tab and tells the listener: selected, or reselected when it already was. A position
     * with no tab is ignored. The stand-in does not animate.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position < 0 || position >= mItemIds.length) {
            return;
        }
        boolean reselected = position == mCurrentTabPosition;
        mCurrentTabPosition = position;
        updateTabColors();
        if (mListener != null) {
            if (reselected) {
                mListener.onMenuTabReSelected(mItemIds[position]);
            } else {
                mListener.onMenuTabSelected(mItemIds[position]);
            }
        }
    }

    private View createTab(MenuItem item, final int position) {
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f,
                getResources().getDisplayMetrics());
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f,
                getResources().getDisplayMetrics());
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIcon());
        tab.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setId(R.id.bb_bottom_bar_title);
        title.setText(item.getTitle());
        applyTextAppearance(title);
        if (mInactiveTextColors == null) {
            mInactiveTextColors = title.getTextColors();
        }
        tab.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(v -> selectTabAtPosition(position, true));
        return tab;
    }

    private void applyTextAppearance(TextView title) {
        title.setTypeface(null, Typeface.NORMAL);
        if (mTextAppearance != 0) {
            title.setTextAppearance(mTextAppearance);
            mInactiveTextColors = title.getTextColors();
        }
    }

    private ViewGroup getTab(int position) {
        return (ViewGroup) mTabContainer.getChildAt(position);
    }

    private TextView getTitle(int position) {
        return (TextView) getTab(position).findViewById(R.id.bb_bottom_bar_title);
    }

    private void updateTabColors() {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            boolean active = i == mCurrentTabPosition;
            TextView title = getTitle(i);
            if (active) {
                title.setTextColor(mActiveColor);
            } else if (mInactiveTextColors != null) {
                title.setTextColor(mInactiveTextColors);
            }
            ImageView icon = (ImageView) getTab(i).getChildAt(0);
            if (active) {
                icon.setColorFilter(mActiveColor, PorterDuff.Mode.SRC_IN);
            } else {
                icon.clearColorFilter();
            }
        }
    }
}
