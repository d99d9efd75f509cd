/*
 * Callbacks for a bar chart of accumulated data: when its data changes, and when a bar at a
 * position is selected.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption;

import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;

public interface OnBarChartDelegate {

    void barChartUpdated(AccumulatedData accumulatedData);

    void barChartItemSelected(AccumulatedData accumulatedData, int itemPosition);

}
