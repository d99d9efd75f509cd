/*
 * Drives a full-screen error panel inside an existing layout: the constructor looks up the panel's
 * views once, binds the retry button and shows or hides the panel's toolbar. Each show call then
 * fills in title, description and icon and fades the panel in, while hide removes it at once.
 */
package com.talvarel.tuoficinaonline.ui.feats;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;

public class CriticalErrorDelegate {
    private RelativeLayout rlCriticalError;
    private TextView tvTitle;
    private TextView tvDescription;
    private ImageView ivIcon;
    private Button btCancel;

    public interface Retry { void onRetry(); }
    public interface Cancel { void onCancel(); }

    /**
     * Shorthand that keeps the error toolbar visible.
     */
    public CriticalErrorDelegate(View view, Retry retry) {
        this(view, true, retry);
    }

    public CriticalErrorDelegate(View view, boolean showToolbar, Retry retry) {
        Toolbar toolbar = view.findViewById(R.id.view_critical_error_toolbar);
        if (showToolbar) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        rlCriticalError = view.findViewById(R.id.view_critical_error_container_relativelayout);
        tvTitle = view.findViewById(R.id.view_critical_error_title_textview);
        tvDescription = view.findViewById(R.id.view_critical_error_description_textview);
        ivIcon = view.findViewById(R.id.view_critical_error_imageview);

        Button retryButon = view.findViewById(R.id.view_critical_error_retry_button);
        // Retry is bound once here for the delegate's lifetime, unlike cancel, which is rebound on
        // every show.
        retryButon.setOnClickListener(v -> retry.onRetry());

        btCancel = view.findViewById(R.id.view_critical_error_cancel_button);
    }

    public void show(@StringRes int title,
                     @StringRes int description,
                     @DrawableRes int image) {
        // Reuses the full show with a no-op cancel, then hides the button; the hiding must come
        // after this call, because the call makes the button visible.
        show(title, description, image, () -> {});
        btCancel.setVisibility(View.GONE);
    }

    public void show(@StringRes int title,
                     @StringRes int description,
                     @DrawableRes int image,
                     Cancel cancel) {
        btCancel.setVisibility(View.VISIBLE);
        btCancel.setOnClickListener(v -> cancel.onCancel());
        tvTitle.setText(title);
        tvDescription.setText(description);
        ivIcon.setImageResource(image);
        AnimationUtils.fadeIn(rlCriticalError);
    }

    public void hide() {
        // Hides at once without animation, unlike the fade used by show.
        rlCriticalError.setVisibility(View.GONE);
    }
}
