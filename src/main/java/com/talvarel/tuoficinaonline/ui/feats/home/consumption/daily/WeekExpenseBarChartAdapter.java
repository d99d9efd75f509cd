/*
 * Gives the weekly pager one ConsumptionDailyBarChartFragment per page, with its start and end
 * dates counted back a whole number of weeks from the week that holds lastDate. There are
 * maxPageIndex+1 pages, and the last page is the most recent week.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talvarel.tuoficinaonline.domain.model.AccumulatedDatesData;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily.barchart.ConsumptionDailyBarChartFragment;

import java.util.Date;

class WeekExpenseBarChartAdapter extends FragmentStatePagerAdapter {

    private int maxPageIndex;
    private Date initialWeekStartDate;
    private Date initialWeekEndDate;

    WeekExpenseBarChartAdapter(@NonNull FragmentManager fm, int maxPageIndex,
                               AccumulatedDatesData accumulatedDatesData) {
        super(fm);
        this.maxPageIndex = maxPageIndex;
        // Anchors the last page to the start and end of the week that holds lastDate.
        this.initialWeekStartDate = DateUtils.getStartWeekDate(accumulatedDatesData.lastDate);
        this.initialWeekEndDate = DateUtils.getEndWeekDate(accumulatedDatesData.lastDate);
    }

    @Override
    public int getCount() {
        return (maxPageIndex + 1);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return ConsumptionDailyBarChartFragment.newInstance(getStartDate(position), getEndDate(position));
    }

    private Date getEndDate(int position) {
        // Each step back from the last page moves both dates 7 days earlier; for example, with
        // maxPageIndex 3, position 1 is shifted by -(2*7) = -14 days, two weeks before the newest.
        return DateUtils.addDays(initialWeekEndDate, -((maxPageIndex - position) * 7));
    }

    private Date getStartDate(int position) {
        return DateUtils.addDays(initialWeekStartDate, -((maxPageIndex - position) * 7));
    }
}
