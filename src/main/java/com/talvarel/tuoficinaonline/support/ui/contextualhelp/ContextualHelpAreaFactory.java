/*
 * Builds the ordered step lists for the help tours by measuring on-screen views and pairing each
 * measured region with localized text. Each public method turns view positions into screen-pixel
 * rectangles, usually the local visible rect offset by the view's on-screen location, and wraps
 * them through newInstance as RectF. The list order is the order in which the delegate shows the
 * steps. Views must already be laid out, and any view whose context reaches getMetrics must belong
 * to an Activity, since that method casts it.
 */
package com.talvarel.tuoficinaonline.support.ui.contextualhelp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.ui.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ContextualHelpAreaFactory {


    public static List<ContextualHelpArea>  getContextualHelpAreasInvoiceDiary(View screenView, boolean isFlatRatesContract){
        List<ContextualHelpArea> areas;

        int[] vl = new int[2];
        Rect vgr = new Rect();
        Context context = screenView.getContext();
        DisplayMetrics dm = getMetrics(context);

        // Local visible rect plus screen location gives screen coordinates; e.g. local
        // 0,0,1000,500 at screen (0,300) becomes 0,300,1000,800.
        screenView.getLocalVisibleRect(vgr);
        screenView.getLocationOnScreen(vl);
        vgr.offset(vl[0], vl[1]);
        // The right edge is stretched to the full display width, whatever the view's own width.
        vgr.right = dm.widthPixels;

        String title = context.getString(R.string.help_invoice_diary_title);
        String description = isFlatRatesContract ? context.getString(R.string.help_invoice_diary_description_flat_rate)
                : context.getString(R.string.help_invoice_diary_description);

        areas = new ArrayList<>();
        areas.add(newInstance(ContextualHelpArea.ContextualHelpType.INVOICE_DIARY_BREAKDOWN, vgr, false,
                title
                ,description
        ));


        return areas;

    }

    public static List<ContextualHelpArea>  getContextualHelpAreasAccumulated(View screenView, boolean isFlatRatesContract){
        List<ContextualHelpArea> areas;

        int[] vl = new int[2];
        Rect vgr = new Rect();
        screenView.getLocalVisibleRect(vgr);
        screenView.getLocationOnScreen(vl);
        vgr.offset(vl[0], vl[1]);

        Context context = screenView.getContext();
        String title = isFlatRatesContract ?
                context.getString(R.string.help_consumption_accumulated_chart_title_flat_rate)
                : context.getString(R.string.help_consumption_accumulated_chart_title);

        String description = isFlatRatesContract ?
                context.getString(R.string.help_consumption_accumulated_chart_description_flat_rate)
                : context.getString(R.string.help_consumption_accumulated_chart_description);

        areas = new ArrayList<>();
        areas.add(newInstance(ContextualHelpArea.ContextualHelpType.CONSUMPTION_ACCUMULATED_CHART, vgr, false,
                title
                ,description
        ));

        return areas;

    }

    public static List<ContextualHelpArea>  getContextualHelpAreasDashboard(boolean isFlatRatesContract,
                                                                            View changeContract, View lastInvoices,
                                                                            View chartAccumulated, View lastRowLastInvoice,
                                                                            View firstRowLastInvoice, ViewGroup dashboardSvScroll,
                                                                            boolean isAccumulatedFlatRate){

        // Scrolling to the top first means every area below is measured at the same scroll offset,
        // the top one the tour is shown over.
        dashboardSvScroll.setScrollY(0);

        List<ContextualHelpArea> areas = new ArrayList<>();
        // Step order: accumulated chart, last invoices, bottom bar, and last the contract change
        // area, which is added only for non-flat-rate contracts.
        areas.add(getAccumulatedArea(chartAccumulated, isAccumulatedFlatRate));
        areas.add(getLastInvoicesArea(lastInvoices, lastRowLastInvoice, firstRowLastInvoice, dashboardSvScroll));
        // The last invoices view is the reference for the bottom bar region, which starts where
        // that view ends on screen.
        areas.add(getBottombarArea(lastInvoices));
        if(!isFlatRatesContract)
                areas.add(getChangeContractArea(changeContract));


        return areas;

    }

    private static ContextualHelpArea getChangeContractArea(View changeContract){

        Context context = changeContract.getContext();

        Rect vgr = new Rect();
        int size = changeContract.getWidth();
        changeContract.getGlobalVisibleRect(vgr);
        // Squares the region on the view's width and centres it vertically; e.g. height 60 and
        // width 40 move top down by 10 and set bottom to top plus 40.
        vgr.top += (vgr.height() - size)/2;
        vgr.bottom = vgr.top + size; // form square

        // add margin
        vgr.left -= (int) SizeUtils.dpsToPixels(context, 8);
        vgr.top -= (int) SizeUtils.dpsToPixels(context, 8);
        vgr.bottom += (int) SizeUtils.dpsToPixels(context, 8);
        vgr.right += (int) SizeUtils.dpsToPixels(context, 8);

        String title = context.getString(R.string.help_dashboard_contract_change_title);
        String description = context.getString(R.string.help_dashboard_contract_change_description);
        return newInstance(ContextualHelpArea.ContextualHelpType.DASHBOARD_CONTRACT_CHANGE, vgr, true,
                title
                ,description
        );

    }

    private static ContextualHelpArea getBottombarArea(View sample){

        Context context = sample.getContext();

        int[] screenCenter = new int[2];
        sample.getLocationOnScreen(screenCenter);

        // Screen height bounds the region; e.g. a reference view at y 900 and 600 pixels tall on a
        // 1920-pixel display yields 0,1500,width,1920.
        DisplayMetrics dm = getMetrics(context);

        // area from the bottom of the sample view down to the bottom of the screen
        Rect vgr = new Rect(0, sample.getHeight() + screenCenter[1],
                sample.getWidth(), dm.heightPixels);

        String title = context.getString(R.string.help_dashboard_bottom_bar_title);
        String description = context.getString(R.string.help_dashboard_bottom_bar_description);

        return newInstance(ContextualHelpArea.ContextualHelpType.DASHBOARD_MAIN_MENU_TAB_BAR, vgr, false,
                title
                ,description
        );

    }

    private static ContextualHelpArea getLastInvoicesArea(View lastInvoices, View lastRowLastInvoice,
                                                          View firstRowLastInvoice, ViewGroup dashboardSvScroll){

        Context context = lastInvoices.getContext();

        int[] vl = new int[2];
        Rect vgr = new Rect();
        lastInvoices.getLocalVisibleRect(vgr);
        lastInvoices.getLocationOnScreen(vl);
        vgr.offset(vl[0], vl[1]);

        // Requires the scroll container to have at least one child; its bottom padding is taken
        // off both edges of the region.
        int linearLayoutBottomPadding = dashboardSvScroll.getChildAt(0).getPaddingBottom();
        // The band spans the rows from the first row's top to the last row's bottom, measured
        // upward from the view's on-screen bottom; e.g. bottom 1200, row span 300, padding 50 and
        // row top padding 10 give start 840.
        int start = lastInvoices.getHeight() + vl[1] -
                (lastRowLastInvoice.getBottom() - firstRowLastInvoice.getTop()) - linearLayoutBottomPadding -  lastRowLastInvoice.getPaddingTop();

        int end = lastInvoices.getWidth();
        // Bottom edge of the region: the view's screen bottom minus the padding, 1150 in the
        // example above; horizontally it runs from 0 to the view's width.
        int disX = (lastInvoices.getHeight() + vl[1]) - linearLayoutBottomPadding;

        Rect vgr2 = new Rect(0, start, end, disX);
        String title = context.getString(R.string.help_dashboard_last_invoices_title);
        String description = context.getString(R.string.help_dashboard_last_invoices_description);
        return newInstance(ContextualHelpArea.ContextualHelpType.DASHBOARD_LAST_INVOICES, vgr2, false,
                title
                ,description
        );

    }

    private static ContextualHelpArea getAccumulatedArea(View accumulated, boolean isFlatRate){

        Context context = accumulated.getContext();

        int[] vl = new int[2];
        Rect vgr = new Rect();
        accumulated.getLocalVisibleRect(vgr);
        accumulated.getLocationOnScreen(vl);
        vgr.offset(vl[0], vl[1]);

        // add margin
        vgr.left -= (int) SizeUtils.dpsToPixels(context, 8);
        vgr.top -= (int) SizeUtils.dpsToPixels(context, 8);
        vgr.right += (int) SizeUtils.dpsToPixels(context, 8);
        vgr.bottom += (int) SizeUtils.dpsToPixels(context, 8);

        String title = context.getString(R.string.help_dashboard_accumulated_chart_title);
        // Flat-rate accounts get their own description; the title is the same for both.
        String description = isFlatRate ?
                context.getString(R.string.help_dashboard_accumulated_chart_description_is_flat_rate)
                : context.getString(R.string.help_dashboard_accumulated_chart_description);
        return newInstance(ContextualHelpArea.ContextualHelpType.DASHBOARD_ACCUMULATED_EXPENSE_CHART, vgr, true,
                title
                ,description
        );
    }

    /**
     * @param context
     * @return display metrics
     */
    private static DisplayMetrics getMetrics(Context context){
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm ;
    }

    /**
     * @param type
     * @param vgr    view open perforated parcially
     * @param circle area
     * @param textTitle      text title of step on contextual help
     * @param textDescription        text description of step on contextual help
     * @return                      instance of Contextual Help Area
     */
    private static ContextualHelpArea newInstance(ContextualHelpArea.ContextualHelpType type, Rect vgr, boolean circle,
                                                  String textTitle, String textDescription){
        // Converts the integer rectangle into a new RectF, so later changes to the Rect do not
        // reach the stored area.
        return new ContextualHelpArea(type,
                new RectF(vgr),
                circle,
                textTitle,
                textDescription
        );

    }

}
