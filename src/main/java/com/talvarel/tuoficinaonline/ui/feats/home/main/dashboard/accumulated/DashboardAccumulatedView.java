/*
 * Binds three text views in setUpView and fills them in paint. The title depends on the page kind,
 * and the amount lines depend on the flat-rate flag and the kWh flag.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated;

import android.view.View;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;

/**
 * One accumulated page: a title and the amount; flat-rate contracts show kWh in the main line,
 * the others euros, with kWh below when the user asked for it.
 */
class DashboardAccumulatedView extends BaseFragmentView {

    private TextView tvTitle;
    private TextView tvTotal;
    private TextView tvTotalSecondary;

    DashboardAccumulatedView() {
        super(R.layout.dashboard_accumulated_fragment);
    }

    @Override
    protected void setUpView(View view) {
        tvTitle = view.findViewById(R.id.dashboard_accumulated_fragment_title_textview);
        tvTotal = view.findViewById(R.id.dashboard_accumulated_fragment_total_textview);
        tvTotalSecondary = view.findViewById(R.id.dashboard_accumulated_fragment_total_secondary_textview);
    }

    void paint(AccumulatedContainer container, boolean isFlat) {
        tvTitle.setText(container.page == DashboardAccumulatedPage.TOTAL
                ? R.string.dashboard_accumulated_total
                : R.string.dashboard_accumulated_media_per_day);

        // isFlat comes from the fragment's own argument, not from the container. When true it
        // overrides showKwh: kWh, rounded to one decimal, fills the main line and the secondary
        // line is hidden.
        if (isFlat) {
            tvTotal.setText(tvTotal.getResources().getString(R.string.value_kwh, StringUtils.roundOneDecimal(container.kwh)));
            tvTotalSecondary.setVisibility(View.GONE);
        } else {
            tvTotal.setText(tvTotal.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(container.eur)));
            // The kWh text is set even when the line stays hidden, so showKwh decides only
            // visibility. Euros are shown with two decimals.
            tvTotalSecondary.setText(tvTotalSecondary.getResources().getString(R.string.value_kwh, StringUtils.roundOneDecimal(container.kwh)));
            tvTotalSecondary.setVisibility(container.showKwh ? View.VISIBLE : View.GONE);
        }
    }
}
