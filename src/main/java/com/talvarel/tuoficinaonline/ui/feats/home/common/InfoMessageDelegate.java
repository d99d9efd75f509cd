/*
 * Drives one inline message panel inside a given view. The constructor looks up the container,
 * title, description and icon once. Each show call fades the container in and refills every piece,
 * so nothing from an earlier message stays. showInfo always uses the info icon, showError takes
 * the icon from the caller, and hide removes the panel.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;

public class InfoMessageDelegate {

    private RelativeLayout rlContainer;
    private TextView tvTitle;
    private TextView tvDescription;
    private ImageView ivIcon;

    public InfoMessageDelegate(View view) {
        rlContainer = view.findViewById(R.id.view_info_message_relativelayout);
        tvTitle = view.findViewById(R.id.view_info_message_title_textview);
        tvDescription = view.findViewById(R.id.view_info_message_description_textview);
        ivIcon = view.findViewById(R.id.view_info_message_imageview);
    }

    /**
     * Passes -1 as the title, which the two-argument form reads as "no title".
     */
    public void showInfo(@StringRes int description) {
        showInfo(-1, description);
    }

    public void showInfo(@StringRes int title, @StringRes int description) {
        AnimationUtils.fadeIn(rlContainer);
        // -1 means no title: the title view is hidden and its text cleared, so an earlier title
        // does not linger in the reused panel.
        tvTitle.setVisibility(title == -1 ? View.GONE : View.VISIBLE);
        if (title == -1) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(title);
        }
        tvDescription.setText(description);
        ivIcon.setImageResource(R.drawable.ic_info);
    }

    public void showError(@StringRes int description, @DrawableRes int icon) {
        AnimationUtils.fadeIn(rlContainer);
        // Errors never show a title, so it is hidden and cleared the same way as a missing info
        // title.
        tvTitle.setVisibility(View.GONE);
        tvTitle.setText("");
        tvDescription.setText(description);
        ivIcon.setImageResource(icon);
    }

    public void hide() {
        rlContainer.setVisibility(View.GONE);
    }
}
