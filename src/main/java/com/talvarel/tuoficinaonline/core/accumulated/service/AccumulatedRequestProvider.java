/*
 * Builds GET requests for the accumulated-consumption endpoints. Each method fills a path template
 * with the contract id and, for the methods that take dates, the dates formatted as dd/MM/yyyy,
 * then prepends AppConstants.BASE_URL and returns a built Request. AccumulatedService pairs each
 * request with the matching AccumulatedProcessor.
 */
package com.talvarel.tuoficinaonline.core.accumulated.service;

import com.talvarel.tuoficinaonline.AppConstants;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.netclient.Request;

import java.util.Date;

class AccumulatedRequestProvider {
    /**
     * The first %s in every template is the contract id; later %s slots take formatted dates in
     * the order the methods pass them.
     */
    private static final String ACCUMULATED_ENDPOINT ="/contract/%s/consumption/dashboard-mobile";
    private static final String ACCUMULATED_DATES_ENDPOINT ="/contract/%s/consumption/acummulated?from=%s&to=%s";
    private static final String CONSUMPTION_DAILY_ENDPOINT ="/contract/%s/consumption/dashboard-mobile?from=%s&to=%s";
    private static final String CONSUMPTION_HOURLY_ENDPOINT ="/contract/%s/consumption/schedule?day=%s";
    private static final String NEXT_INVOICE_EXPENSE_ENDPOINT = "/contract/%s/next_invoice";
    private static final String ACCUMULATED_FIABILIY_ENDPOINT = "/contract/%s/check_data_consistency";
    /**
     * Pattern given to SupportKt.formatDate for every date slot, whether it is a from/to range or
     * the single hourly day.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * The undated overload hits the dashboard path with no query, so the server picks the period.
     */
    static Request provideAccumulated(String contractId) {
        String endPoint = AppConstants.BASE_URL + String.format(ACCUMULATED_ENDPOINT, contractId);

        return new Request.Builder(endPoint).method(Request.Method.GET).build();
    }

    /**
     * Same dashboard path as the undated overload but with from and to query values, so
     * AccumulatedService can reuse the getAccumulated processor for both.
     */
    static Request provideAccumulated(String contractId, Date from, Date to) {
        String endPoint = AppConstants.BASE_URL + String.format(CONSUMPTION_DAILY_ENDPOINT, contractId, SupportKt.formatDate(from, DATE_FORMAT), SupportKt.formatDate(to, DATE_FORMAT));

        return new Request.Builder(endPoint).method(Request.Method.GET).build();
    }

    /**
     * Takes a single day, which fills the day query value of the schedule path.
     */
    static Request provideHourlyConsumption(String contractId, Date from) {
        String endPoint = AppConstants.BASE_URL + String.format(CONSUMPTION_HOURLY_ENDPOINT, contractId, SupportKt.formatDate(from, DATE_FORMAT));

        return new Request.Builder(endPoint).method(Request.Method.GET).build();
    }

    static Request provideAccumulatedDates(String contractId, Date from, Date to) {
        String endPoint = AppConstants.BASE_URL + String.format(ACCUMULATED_DATES_ENDPOINT, contractId, SupportKt.formatDate(from, DATE_FORMAT), SupportKt.formatDate(to, DATE_FORMAT));

        return new Request.Builder(endPoint).method(Request.Method.GET).build();
    }

    /**
     * Targets the consistency-check path whose response getAccumulatedFiability parses into data
     * and metadata.
     */
    static Request provideAccumulatedDataFiability(String contractId) {
        String endPoint = AppConstants.BASE_URL + String.format(ACCUMULATED_FIABILIY_ENDPOINT, contractId);

        return new Request.Builder(endPoint).method(Request.Method.GET).build();
    }

    static Request provideNextInvoiceExpense(String contractId) {
        String endPoint = AppConstants.BASE_URL + String.format(NEXT_INVOICE_EXPENSE_ENDPOINT, contractId);

        return new Request.Builder(endPoint).method(Request.Method.GET).build();
    }
}
