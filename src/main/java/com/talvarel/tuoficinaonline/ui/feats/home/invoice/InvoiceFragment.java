/*
 * Drives the invoice detail screen. Once the view exists, it starts loading the full invoice by id
 * and the list of recent invoices, and paints each result into InvoiceView, along with the toolbar
 * title. User actions from the view come back through InvoiceFragmentListener, which calls the
 * package-visible final methods here: day breakdown, PDF download, paging and navigation. Each
 * interactor call returns a Kommand that is given completion and error callbacks and only runs
 * when kommand() is called. The invoice field starts as the deserialized argument and is replaced
 * by the fetched invoice. The listener also writes dayShowed and showContextualHelp directly.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoice;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi;
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils;
import com.talvarel.tuoficinaonline.support.ui.RuntimePermissions;
import com.talvarel.tuoficinaonline.support.ui.ToastUtilsKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.invoices.InvoicesFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public class InvoiceFragment extends BaseFragment<InvoiceView, InvoiceInteractor> {

    /**
     * Bundle key holding the invoice as the string produced by SerializerUi.serialize.
     */
    private static final String ARGUMENT_INVOICE = "ARGUMENT_INVOICE";
    /**
     * Full date pattern for the default title; the day/month pattern below is used only in
     * smart-product titles.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String DATE_FORMAT_SMART = "dd/MM";
    /**
     * Set from the arguments, then replaced by the result of retrieveInvoice. loadDayData reads
     * invoice.consumption, so day actions depend on the fetched version.
     */
    private InvoiceData invoice;
    /**
     * Passed to the InvoiceView constructor in getFragmentView; the listener sets it to false once
     * the help has been shown.
     */
    boolean showContextualHelp;
    /**
     * Holds the delayed reset of the download button posted by downloadError; onPause clears it.
     */
    private Handler downloadErrorHandler;
    /**
     * Created in onViewCreated. Permission results are forwarded to it, and the listener runs the
     * PDF download through its checkPermissions.
     */
    RuntimePermissions runtimePermissions;

    /**
     * True while a single day's breakdown is open. The listener sets and clears it, and
     * navigateBack reads it to decide whether back closes the day or leaves the screen.
     */
    boolean dayShowed = false;

    public InvoiceFragment() {

    }

    /**
     * Wraps a bare id in an InvoiceData; the rest of the invoice is fetched later by
     * retrieveInvoice.
     */
    public static InvoiceFragment newInstance(String invoiceId) {
        InvoiceFragment fragment = new InvoiceFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_INVOICE, SerializerUi.serialize(new InvoiceData(invoiceId)));
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Used by navigateToInvoice when the user picks another invoice from the recent list.
     */
    public static InvoiceFragment newInstance(InvoiceData invoice) {
        InvoiceFragment fragment = new InvoiceFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_INVOICE, SerializerUi.serialize(invoice));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void loadArguments(Bundle arguments) {
        // onViewCreated reads invoice.id, so the arguments must come from one of the newInstance
        // factories.
        this.invoice = SerializerUi.deserialize(arguments.getString(ARGUMENT_INVOICE), InvoiceData.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // getFragmentView hands this value to the InvoiceView constructor.
        showContextualHelp = interactor.shouldShowContextualHelp();
        // The no-argument Handler binds to the looper of the thread running onCreate, so posted
        // resets run on that thread.
        downloadErrorHandler = new Handler();
    }

    @Override
    protected void onViewCreated() {
        viewContextInject(Tracker.class).sendNavigationTracking("Detalle factura","Facturas");

        viewContextInject(ToolbarHandler.class).selectInnerNavigation(true);

        // Only write access to external storage is requested, for saving the downloaded PDF.
        runtimePermissions = new RuntimePermissions(this, new ArrayList<String>() {{
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }});

        // Both requests are started here and paint their parts of the screen independently, each
        // with its own loading and error state.
        retrieveInvoice(invoice.id);
        retrieveLastInvoices();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending button reset from downloadError, so the delayed lambda does not touch
        // the view after the fragment pauses.
        downloadErrorHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected InvoiceInteractor getInteractor() {
        return new InvoiceInteractor();
    }

    @Override
    protected InvoiceView getFragmentView() {
        // The listener keeps a reference to this fragment, so view events call straight back into
        // its package methods.
        return new InvoiceView(showContextualHelp, new InvoiceFragmentListener(this));
    }

    final void navigateToPayment(){
        viewContextInject(ActivityNavigator.class).navigate(InvoiceSelectedFragment.newInstance(invoice));
    }

    @Override
    protected boolean onBackIntercept() {
        // Back is always consumed; navigateBack chooses between closing the open day and returning
        // to the invoice list.
        navigateBack();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                               @NonNull String permissions[],
                                               @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results lets RuntimePermissions run the pending download action once the
        // permission is granted.
        runtimePermissions.onRequestPermissions(requestCode, grantResults);
    }

    private void paintToolbarTitle(InvoiceData invoice){

        // Smart-product invoices get a plan-named title with day/month dates and the invoice
        // number as a subtitle. All others get one title line with full dates and the number, and
        // an empty subtitle.
        if(invoice.getProductTypeData() == ConsumptionProductTypeData.SMART_PRODUCT){
            paintSmartProductToolbarTitle(invoice);
        }else {
            paintDefaultToolbarTitle(invoice);
        }
        this.viewContextInject(ToolbarHandler.class).showBack(this::onBackIntercept);
    }

    private void paintSmartProductToolbarTitle(InvoiceData invoice) {
        // Stays empty for any template not listed below, leaving only the date text in the title.
        String title = "";
        switch (invoice.template) {

            case SMART_PRODUCT_FAMILY:
                title = getContext().getString(R.string.invoice_detail_sp_family_plan_title);
                break;
            case SMART_PRODUCT_RETIRED:
                title = getContext().getString(R.string.invoice_detail_sp_retired_plan_title);
                break;
            case SMART_PRODUCT_SECOND_HOME:
                title = getContext().getString(R.string.invoice_detail_sp_second_home_plan_title);
                break;
            case SMART_PRODUCT_FREE_SUNDAYS:
                title = getContext().getString(R.string.invoice_detail_sp_free_sundays_plan_title);
                break;
            case SMART_PRODUCT_CUSTOM_FREE_HOURS:
                title = getContext().getString(R.string.invoice_detail_sp_custom_free_hours_plan_title);
                break;
            case SMART_PRODUCT_CUSTOM_PROMOTED_HOURS:
                title = getContext().getString(R.string.invoice_detail_sp_custom_promoted_hours_plan_title);
                break;
        }

        String forInvoice = getResources().getString(R.string.invoice_detail_sp_date
                , SupportKt.formatDate(invoice.startDate, DATE_FORMAT_SMART)
                , SupportKt.formatDate(invoice.endDate, DATE_FORMAT_SMART));


        // The plan name is upper-cased and the formatted date text is appended directly, with no
        // separator added here.
        viewContextInject(ToolbarHandler.class).changeToolbarTitle(title.toUpperCase() + forInvoice);

        String invoiceNumber = getResources().getString(R.string.invoice_detail_sp_invoice_number
                , StringUtils.removeLeadingZeros(invoice.id));

        viewContextInject(ToolbarHandler.class).changeToolbarSubtitle(invoiceNumber);
    }

    private void paintDefaultToolbarTitle(InvoiceData invoice) {

        String titleToolbar = getResources().
                getString(R.string.invoice_toolbar_title,
                        SupportKt.formatDate(invoice.startDate, DATE_FORMAT),
                        SupportKt.formatDate(invoice.endDate, DATE_FORMAT),
                        StringUtils.removeLeadingZeros(invoice.id));

        viewContextInject(ToolbarHandler.class).changeToolbarTitle(titleToolbar);
        // Cleared so a subtitle already set on the shared toolbar does not remain under a default
        // title.
        viewContextInject(ToolbarHandler.class).changeToolbarSubtitle("");
        this.viewContextInject(ToolbarHandler.class).showBack(this::onBackIntercept);
    }

    /**
     * Moves the already open day panel to another position; unlike selectDay, it sends no tracking
     * event.
     */
    final void changeDay(int newPosition){
        fragmentView.changeDay(invoice, newPosition);
        loadDayData(newPosition);
    }

    /**
     * Opens the day panel for a position in invoice.consumption and loads its hourly data.
     */
    final void selectDay(int position) {
        viewContextInject(Tracker.class).sendEventTracking("Interaccion","Desglose diario factura","");
        fragmentView.paintDay(invoice, position);
        loadDayData(position);
    }

    /**
     * The position indexes invoice.consumption. The loading indicator is hidden on both outcomes,
     * and a null or empty hourly list, like an error, hides the chart.
     */
    private void loadDayData(int position) {
        fragmentView.showDayLoading();
        Date date = invoice.consumption.get(position).date;
        interactor.getConsumptionHourly(date)
                .setOnCompleted(consumptionHourlyData -> {
                    fragmentView.hideDayLoading();
                    if(!SupportKt.isNullOrEmpty(consumptionHourlyData)) {
                        fragmentView.paintDayLineChart(consumptionHourlyData, invoice.isTemplateWithoutExpenses());
                    }else{
                        fragmentView.hideDayLineChart();
                    }
                })
                .setOnError(throwable -> {
                    fragmentView.hideDayLoading();
                    fragmentView.hideDayLineChart();
                })
                .kommand();
    }

    final void downloadInvoicePdf(){
        this.viewContextInject(Tracker.class).sendEventTracking("Interaccion","Descarga Factura PDF","");

        fragmentView.setStatusButtonDownloading();

        // The Kommand yields a Single that is subscribed only here: the URI goes to
        // downloadSuccess and a failure to downloadError. An error while building the Single also
        // ends in downloadError.
        interactor.downloadInvoicePdf(invoice)
                .setOnCompleted(singleDisposable -> singleDisposable
                        .subscribe(this::downloadSuccess , this::downloadError))
                .setOnError(throwable -> downloadError())
                .kommand();
    }

    /**
     * Returns Unit because subscribe takes Kotlin function callbacks. The null check covers a view
     * that is already gone when the download finishes.
     */
    private Unit downloadSuccess(String uri) {
        if(fragmentView != null) {
            fragmentView.setStatusButtonInit();
            openPdf(uri);
        }
        return Unit.INSTANCE;
    }

    private void openPdf(String uri) {
        try {
            Uri pdf = Uri.parse(uri);
            ExternalIntentUtils.viewPdfFromFile(getContext(), pdf);
        } catch (ActivityNotFoundException e) {
            ToastUtilsKt.showToast(R.string.show_download_error_invoice_open_pdf);
        }
    }

    private Unit downloadError() {
        if(fragmentView != null) {
            fragmentView.setStatusButtonDownloadError();
            // Shows the error state for 5000 ms (five seconds), then resets the button; onPause
            // removes this callback if it has not run yet.
            downloadErrorHandler.postDelayed(() -> fragmentView.setStatusButtonInit(), 5000);
        }
        return Unit.INSTANCE;
    }

    /**
     * The lambda parameter shadows the field. It is stored first so that later actions such as day
     * data, payment and PDF download use the full invoice.
     */
    private void retrieveInvoice(String invoiceId) {
        fragmentView.showLoading();
        interactor.getInvoice(invoiceId)
                .setOnCompleted(invoice -> {
                    this.invoice = invoice;
                    fragmentView.hideLoading();
                    paintToolbarTitle(this.invoice);
                    fragmentView.paintInvoice(invoice, interactor.getConsumptionIsLocked());
                })
                .setOnError(throwable -> {
                    fragmentView.hideLoading();
                    // Only CODE_NOT_CONNECTED, which InvoiceInteractor derives from
                    // InvoiceException reason 2, gets the connectivity message and icon; every
                    // other code shows the generic error.
                    if(CodeExceptionParser.codeParser(throwable) != InvoiceInteractor.CODE_NOT_CONNECTED) {
                        fragmentView.showError(R.string.error, R.drawable.ic_error);
                    } else {
                        fragmentView.showError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                    }
                })
                .kommand();
    }

    private void retrieveLastInvoices() {
        fragmentView.showLastInvoicesLoading();
        interactor.getLastInvoices()
                .setOnCompleted(invoices -> {
                    fragmentView.hideLastInvoicesLoading();

                    // A null or empty list shows the empty state. A list holding only the current
                    // invoice becomes empty after filtering, and the section is hidden instead.
                    if(!SupportKt.isNullOrEmpty(invoices)) {
                        List<InvoiceData> filteredInvoices = clearCurrentInvoice(invoices);
                        if(filteredInvoices.size() > 0) {
                            fragmentView.paintLastInvoices(filteredInvoices);
                        }else{
                            fragmentView.hideLastInvoices();
                        }
                    }else{
                        fragmentView.showLastInvoiceEmpty();
                    }
                })
                .setOnError(throwable -> {
                    fragmentView.hideLastInvoicesLoading();
                    if(CodeExceptionParser.codeParser(throwable) != InvoiceInteractor.CODE_NOT_CONNECTED) {
                        fragmentView.showLastInvoiceError(R.string.error, R.drawable.ic_error);
                    } else {
                        fragmentView.showLastInvoiceError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                    }
                })
                .kommand();
    }

    /**
     * Paging results are painted without removing the current invoice, and an error only hides the
     * spinner.
     */
    final void retrieveMoreLastInvoices() {
        fragmentView.showLastInvoicesLoading();
        interactor.getMoreLastInvoices()
                .setOnCompleted(invoices -> {
                    fragmentView.hideLastInvoicesLoading();
                    fragmentView.paintLastInvoices(invoices);
                })
                .setOnError(throwable -> fragmentView.hideLastInvoicesLoading())
                .kommand();
    }

    /**
     * Removes in place the first entry whose id equals the current invoice id, then stops. For
     * example, ids [A, B, C] with current invoice B become [A, C]; with no match the list is
     * returned unchanged.
     */
    private List<InvoiceData> clearCurrentInvoice(List<InvoiceData> loadInvoices) {
        Iterator<InvoiceData> it = loadInvoices.iterator();
        while (it.hasNext()) {
            InvoiceData element = it.next();
            if (invoice.id.equals(element.id)) {
                it.remove();
                break;
            }
        }
        return loadInvoices;
    }

    final void navigateBack() {
        // With a day open, back only hides it; dayShowed is reset by the listener's
        // onDayUnselected, not here.
        if(dayShowed){
            fragmentView.hideDay();
        }else {
            // Otherwise, inner-navigation mode and the toolbar are reset before the stack is
            // replaced with the invoice list.
            viewContextInject(ToolbarHandler.class).selectInnerNavigation(false);
            viewContextInject(ToolbarHandler.class).resetToolbar();

            viewContextInject(ActivityNavigator.class).navigateNewStack(InvoicesFragment.newInstance());
        }
    }

    final void navigateToInvoice(InvoiceData invoice) {
        // Opens the chosen invoice in a new stack instead of pushing it, so back from there also
        // goes through navigateBack to the list.
        viewContextInject(ActivityNavigator.class).navigateNewStack(InvoiceFragment.newInstance(invoice));
    }
}
