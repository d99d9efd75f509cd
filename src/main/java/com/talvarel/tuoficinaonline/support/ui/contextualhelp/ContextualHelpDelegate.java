/*
 * Drives a step-by-step help tour over a screen using views found in a parent layout. show stores
 * the list of areas and the listener and displays the first step; the next button advances and
 * wraps around, and the close button fades the container out and reports the end through
 * actionPost. For every step showStep fills the texts, cuts the step's area out of the overlay
 * layer, calls actionPre, fades the container in and then places the arrow, text block and next
 * button by step type. show must run before either button is pressed, since both rely on the
 * stored listener and areas.
 */
package com.talvarel.tuoficinaonline.support.ui.contextualhelp;

import android.graphics.RectF;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.SizeUtils;

import java.util.List;

public class ContextualHelpDelegate {


    // interface
    public interface ContextualHelpClose {
        void contextualHelpClose();
    }


    /**
     * Actions
     */
    public interface ContextualHelpDelegateListener {
        /**
         * Action previous to show contextual help view
         * @param placeContextualHelp       place contextual help control in screen layout
         */
        void actionPre(ContextualHelpArea.ContextualHelpType placeContextualHelp);

        /**
         * Action to post contextual help tour finish
         */
        void actionPost();
    }

    private ContextualHelpLayer contextualHelpLayer;
    private RelativeLayout contextualHelpTextBlock;
    private RelativeLayout contextualHelpContainer;
    private TextView contextualHelpTitle,contextualHelpDescription;
    private ImageView contextualHelpArrowCurveUp;
    private ImageView contextualHelpArrowStraightUp;
    private ImageView contextualHelpArrowCurveDown;
    private ImageView contextualHelpArrowStraightDown;
    private Button contextualHelpClose;
    private Button contextualHelpNextStep;
    private ContextualHelpDelegateListener listener;

    // items conextual help
    private int currentStep;
    private int stepCount;
    private List<ContextualHelpArea> areas;

    /**
     * Looks up every view by id in parentView, so the parent layout must contain the contextual
     * help views; listeners are attached once here.
     */
    public ContextualHelpDelegate(View parentView){

        contextualHelpLayer = parentView.findViewById(R.id.contextual_help_masked_layer);
        contextualHelpContainer = parentView.findViewById(R.id.contextual_help_container_relativelayout);
        contextualHelpTextBlock = parentView.findViewById(R.id.contextual_help_arrow_text_block_relativelayout);

        contextualHelpTitle = parentView.findViewById(R.id.contextual_help_title_textview);
        contextualHelpDescription = parentView.findViewById(R.id.contextual_help_description_textview);

        contextualHelpArrowCurveDown = parentView.findViewById(R.id.contextual_help_arrow_curve_down_right_imageview);
        contextualHelpArrowCurveUp = parentView.findViewById(R.id.contextual_help_arrow_curve_up_right_imageview);
        contextualHelpArrowStraightDown = parentView.findViewById(R.id.contextual_help_arrow_straight_down_imageview);
        contextualHelpArrowStraightUp = parentView.findViewById(R.id.contextual_help_arrow_straight_up_imageview);

        contextualHelpClose = parentView.findViewById(R.id.contextual_help_close_button);
        contextualHelpNextStep = parentView.findViewById(R.id.contextual_help_next_step_button);

        setListeners();
    }

    private void setListeners() {

        // Consuming every touch on the container keeps the screen underneath from reacting while
        // the tour is shown.
        contextualHelpContainer.setOnTouchListener((view, motionEvent) -> {
            // prevents touch events to sibiling controls
            return true;
        });

        // Close is the only way the tour ends; the listener stored by show is told after the fade
        // out starts.
        contextualHelpClose.setOnClickListener(v->{
            hide();
            // callback post contextal help
            listener.actionPost();
        });

        contextualHelpNextStep.setOnClickListener(v->{
            // Next wraps to the first step after the last; e.g. with 3 steps the index goes 0, 1,
            // 2, 0.
            currentStep ++;
            if(currentStep == stepCount){
                currentStep  = 0;
            }
            showStep(currentStep);

        });

    }

    /**
     *
     * Execute the following actions:
     *  - checks and run actionPre Listener before show contextual artifactc elements
     *    and after use executes method step for the areas defined in the contextual help list
     *  - assign the number of steps to the button "next step"
     *  - assign current step to 0 (first step)
     *  - call to show method step
     * @param contextualHelpAreas    Contextual Help Area structures
     */
    public void show(List<ContextualHelpArea> contextualHelpAreas,
                     ContextualHelpDelegateListener contextualHelpDelegateListener) {

        areas = contextualHelpAreas;
        listener = contextualHelpDelegateListener;
        currentStep = 0;
        // An empty list makes showStep fail on areas.get(0), so at least one area is required.
        stepCount = contextualHelpAreas.size();
        showStep(currentStep);
    }

    /**
     * Only fades the container out; the step index and areas stay as they are until the next show.
     */
    public void hide() {
        AnimationUtils.fadeOut(contextualHelpContainer);
    }

    /**
     *
     * Execute the following actions:
     *  - ajust text for the button "next step"
     *  - set title and description for contextual help
     *  - inspect for the control defined in the step parameter
     *  - set the area for the layer in the contextual help
     *  - call listener for contextual help, actionPre
     *  - fade in animation
     *  Executes specific format required for each conextual help area
     * @param step
     */
    private void showStep(int step) {


            // ajust text for the button "next step"
            if(stepCount < 2){
                // With a single step the plain format is used, otherwise the next-step format;
                // both get the one-based position and the total, e.g. index 1 of 3 gives 2 and 3.
                contextualHelpNextStep.setText(String.format(contextualHelpNextStep.getContext().getString(R.string.steps_format),
                        currentStep+1,
                        stepCount
                ));
            }
            else{
                contextualHelpNextStep.setText(String.format(contextualHelpNextStep.getContext().getString(R.string.steps_format_next),
                        currentStep+1,
                        stepCount
                ));
            }

            // set title
            contextualHelpTitle.setText(areas.get(step).textTitle);

            // set description
            contextualHelpDescription.setText(areas.get(step).textDescription);


            // inspect for the control and set the area for the layer in the contextual help
            int[] screenCenter = new int[2];
            // The stored area is in screen pixels; subtracting the layer's screen position makes
            // it layer-local, e.g. top 300 with the layer at y 75 becomes 225.
            contextualHelpLayer.getLocationOnScreen(screenCenter);
            RectF rectF = areas.get(step).area;
            // A copy is offset so the stored area stays in screen coordinates for the next time
            // this step is shown.
            RectF vgr = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
            vgr.offset(-screenCenter[0],-screenCenter[1]);
            // Runs before actionPre and the fade in, so the cut-out is already set when the
            // container appears.
            contextualHelpLayer.setAreaToPerforate(vgr,areas.get(step).circle);


        // call listener for contextual help, before
        listener.actionPre(areas.get(step).type);

            // fade in animation
        AnimationUtils.fadeIn(contextualHelpContainer);

        // execute specific area to show text
        switch (areas.get(step).type) {
            // Each branch makes exactly one of the four arrows visible and sets both the text
            // block's and the next button's Y translation, so nothing from the previous step
            // carries over; all branches receive the layer-local rectangle.
            case DASHBOARD_CONTRACT_CHANGE:
                showDashboardContractChange(vgr);
                break;
            case DASHBOARD_LAST_INVOICES:
                showDashboardLastInvoices(vgr);
                break;
            case DASHBOARD_ACCUMULATED_EXPENSE_CHART:
                showDashboardAccumulatedExpenseChart(vgr);
                break;
            case DASHBOARD_MAIN_MENU_TAB_BAR:
                showDashboardAccumulatedBottomBar(vgr);
                break;
            case CONSUMPTION_ACCUMULATED_CHART:
                showConsumptionAccumulatedChart(vgr);
                break;
            case INVOICE_DIARY_BREAKDOWN:
                showInvoiceDiaryBreakdown(vgr);
                break;

            // Every enum value has a branch, so default leaves the arrows and placement as they
            // were.
            default:
                break;
        }

    }

    private void showInvoiceDiaryBreakdown(RectF vgr) {

        contextualHelpArrowStraightUp.setVisibility(View.VISIBLE);
        contextualHelpArrowCurveUp.setVisibility(View.GONE);
        contextualHelpArrowCurveDown.setVisibility(View.GONE);
        contextualHelpArrowStraightDown.setVisibility(View.GONE);


        // The text block goes just below the highlighted region; the next button is raised by
        // 16dp.
        contextualHelpTextBlock.setTranslationY(vgr.bottom);
        contextualHelpNextStep.setTranslationY(-SizeUtils.dpsToPixels(contextualHelpTextBlock.getContext(), 16));

    }

    private void showConsumptionAccumulatedChart(RectF vgr) {

        contextualHelpArrowStraightUp.setVisibility(View.VISIBLE);
        contextualHelpArrowCurveUp.setVisibility(View.GONE);
        contextualHelpArrowCurveDown.setVisibility(View.GONE);
        contextualHelpArrowStraightDown.setVisibility(View.GONE);

        // Same placement as the invoice breakdown step: text below the region, next button raised
        // 16dp.
        contextualHelpTextBlock.setTranslationY(vgr.bottom);
        contextualHelpNextStep.setTranslationY(-SizeUtils.dpsToPixels(contextualHelpTextBlock.getContext(), 16));

    }

    private void showDashboardAccumulatedBottomBar(RectF vgr) {
        contextualHelpArrowStraightDown.setVisibility(View.VISIBLE);
        contextualHelpArrowCurveUp.setVisibility(View.GONE);
        contextualHelpArrowCurveDown.setVisibility(View.GONE);
        contextualHelpArrowStraightUp.setVisibility(View.GONE);

        // Measuring at the region's width with unbounded height gives the text block's height
        // before layout, needed to place it above the region.
        int mWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) vgr.width(), View.MeasureSpec.EXACTLY);
        int mHeightMeasureSpec= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contextualHelpTextBlock.measure(mWidthMeasureSpec, mHeightMeasureSpec);

        // The text block ends 16dp above the region; e.g. top 1500, measured height 300 and 16dp
        // of 48 pixels give a translation of 1152.
        contextualHelpTextBlock.setTranslationY(vgr.top- contextualHelpTextBlock.getMeasuredHeight()
                -SizeUtils.dpsToPixels(contextualHelpTextBlock.getContext(), 16));
        contextualHelpNextStep.setTranslationY(-vgr.height()
                -SizeUtils.dpsToPixels(contextualHelpTextBlock.getContext(), 16));

    }

    private void showDashboardAccumulatedExpenseChart(RectF vgr) {
        contextualHelpArrowCurveDown.setVisibility(View.VISIBLE);
        contextualHelpArrowCurveUp.setVisibility(View.GONE);
        contextualHelpArrowStraightDown.setVisibility(View.GONE);
        contextualHelpArrowStraightUp.setVisibility(View.GONE);

        int mWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) vgr.width(), View.MeasureSpec.EXACTLY);
        int mHeightMeasureSpec= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contextualHelpTextBlock.measure(mWidthMeasureSpec, mHeightMeasureSpec);

        // The text block is pushed down by a quarter of the region's height, e.g. 200 for an
        // 800-pixel chart.
        contextualHelpTextBlock.setTranslationY(vgr.height()/4);
        contextualHelpNextStep.setTranslationY(-SizeUtils.dpsToPixels(contextualHelpTextBlock.getContext(), 16));

    }

    private void showDashboardLastInvoices(RectF vgr) {
        contextualHelpArrowStraightDown.setVisibility(View.VISIBLE);
        contextualHelpArrowCurveUp.setVisibility(View.GONE);
        contextualHelpArrowCurveDown.setVisibility(View.GONE);
        contextualHelpArrowStraightUp.setVisibility(View.GONE);

        int mWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) vgr.width(), View.MeasureSpec.EXACTLY);
        int mHeightMeasureSpec= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contextualHelpTextBlock.measure(mWidthMeasureSpec, mHeightMeasureSpec);

        // Same as the bottom bar step: the text block sits 16dp above the region, using its
        // measured height.
        contextualHelpTextBlock.setTranslationY(vgr.top- contextualHelpTextBlock.getMeasuredHeight()
                -SizeUtils.dpsToPixels(contextualHelpTextBlock.getContext(), 16));
        contextualHelpNextStep.setTranslationY(-SizeUtils.dpsToPixels(contextualHelpTextBlock.getContext(), 16));

    }

    private void showDashboardContractChange(RectF vgr) {

        contextualHelpArrowCurveUp.setVisibility(View.VISIBLE);
        contextualHelpArrowCurveDown.setVisibility(View.GONE);
        contextualHelpArrowStraightDown.setVisibility(View.GONE);
        contextualHelpArrowStraightUp.setVisibility(View.GONE);

        // The text block starts at the vertical centre of the square region around the contract
        // control.
        contextualHelpTextBlock.setTranslationY(vgr.centerY());
        contextualHelpNextStep.setTranslationY(-SizeUtils.dpsToPixels(contextualHelpTextBlock.getContext(), 16));

    }

}
