package com.talvarel.tuoficinaonline.core.accumulated.service;

import com.talvarel.tuoficinaonline.core.accumulated.AccumulatedException;
import com.talvarel.tuoficinaonline.core.accumulated.AccumulatedExceptionHandler;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedDatesData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedFiablity;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.NextInvoiceData;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.Request;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.util.Date;
import java.util.List;

/**
 * This class is a service for providing accumulated info from the site
 * It accepts a netclient interface {@link NetClientHandlerRequester} to
 * manage successfully and errors of net request
 */
public class AccumulatedService {
    private final NetClientHandlerRequester netClientHandlerRequester;
    private FiabilityCache fiabilityCache;
    /**
     * Passed as the retry argument; this value means requests are not retried.
     */
    private static final int DEFAULT_NO_RETRY = 1;

    public AccumulatedService(NetClientHandlerRequester netClientHandlerRequester) {
        this.netClientHandlerRequester = netClientHandlerRequester;
        this.fiabilityCache = new FiabilityCache();
        // Needed for its side effect: it sets AccumulatedProcessor's static transformer. Without
        // it the accumulated and hourly processors fail on a null transformer.
        new AccumulatedProcessor();
    }

    /**
     * Return accumulated data of the selected contract
     * @param contractId contractId selected
     * @return AccumulatedData with the accumulated consumption and cost
     * @throws AccumulatedException if doesn't return data, or failed to obtain data, or session error
     */
    public AccumulatedData accumulated(String contractId) throws AccumulatedException {
        return accumulatedRequestContentResponse(AccumulatedRequestProvider.provideAccumulated(contractId), AccumulatedProcessor.getAccumulated(), true);
    }

    /**
     * Return accumulated data of the selected contract in a certain range of days
     * @param contractId contractId selected
     * @param from from day range
     * @param to to day range
     * @return AccumulatedData with the accumulated consumption and cost on this range of days
     * @throws AccumulatedException if doesn't return data, or failed to obtain data or session error
     */
    public AccumulatedData accumulated(String contractId, Date from, Date to) throws AccumulatedException {
        return accumulatedRequestContentResponse(AccumulatedRequestProvider.provideAccumulated(contractId, from, to), AccumulatedProcessor.getAccumulated(), true);
    }

    /**
     * Return accumulated start and end dates of the selected contract
     * @param contractId contractId selected
     * @param from from day range
     * @param to to day range
     * @return AccumulatedDatesData with the start and end dates
     * @throws AccumulatedException if doesn't return data, or failed to obtain data or session error
     */
    public AccumulatedDatesData accumulatedDates(String contractId, Date from, Date to) throws AccumulatedException {
        return accumulatedRequestContentResponse(AccumulatedRequestProvider.provideAccumulatedDates(contractId, from, to), AccumulatedProcessor.getAccumulatedDates(), true);
    }

    /**
     * Return hourly consumptions the selected contract and day
     * @param contractId contractId selected
     * @param day day with hourly consumptions
     * @return Consumtions data
     * @throws AccumulatedException if doesn't return data, or failed to obtain data or session error
     */
    public List<ConsumptionHourlyData> hourlyConsumptions(String contractId, Date day) throws AccumulatedException {
        return accumulatedRequestContentResponse(AccumulatedRequestProvider.provideHourlyConsumption(contractId, day), AccumulatedProcessor.getHourlyConsumptions(), true);
    }

    /**
     * Return data fiability info of the selected contract
     * @param contractId contractId selected
     * @return data fiability info
     * @throws AccumulatedException if doesn't return data, or failed to obtain data or session error
     */
    public AccumulatedFiablity accumulatedDataFiability(String contractId) throws AccumulatedException {
        // Serves a cached result for the same contract for up to one hour. A different contract id
        // misses and replaces the single cached entry.
        if (fiabilityCache.isCacheValid(contractId)) {
            return fiabilityCache.getFiability();
        } else {
            AccumulatedFiablity accumulatedFiablity = accumulatedRequestContentResponse(AccumulatedRequestProvider.provideAccumulatedDataFiability(contractId), AccumulatedProcessor.getAccumulatedFiability(), true);

            // Null results are never cached, so the next call asks the server again.
            if (accumulatedFiablity != null) {
                fiabilityCache.setFiability(contractId, accumulatedFiablity);
            }

            return accumulatedFiablity;
        }
    }

    /**
     * Return the next invoice expense and date
     * @param contractId contractId selected
     * @return next invoice expense and date
     * @throws AccumulatedException if doesn't return data, or failed to obtain data or session error
     */
    public NextInvoiceData nextInvoice(String contractId) throws AccumulatedException {
        return accumulatedRequestContentResponse(AccumulatedRequestProvider.provideNextInvoiceExpense(contractId), AccumulatedProcessor.getNextInvoice(), true);
    }

    /**
     * Execute request with no retry and transform exceptions to an AccumulatedException
     * @param request request which will be executed
     * @param contentProcessor processor that decide if the request was successfull and how parse it
     * @param cacheEnabled if enable cache of this query
     * @param <T> type of returned value
     * @return Data provided on T type
     * @throws AccumulatedException if doesn't return data, or failed to obtain data or session error
     */
    private <T> T accumulatedRequestContentResponse(Request request, ResponseProcessor<T> contentProcessor, boolean cacheEnabled) throws AccumulatedException {
        // Every NetClientException becomes an AccumulatedException, so callers only handle that
        // type.
        try {
            return netClientHandlerRequester.netClientRequestContentResponse(request, contentProcessor, cacheEnabled, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            throw AccumulatedExceptionHandler.tryObtainNetAccumulatedException(e);
        }
    }

    /**
     * Holds one entry only, for the last contract fetched. It is not synchronized, so concurrent
     * calls may race on its fields.
     */
    private class FiabilityCache {
        /**
         * 1000 ms × 60 × 60 = 3,600,000 ms, which is one hour.
         */
        static final long ONE_HOUR_EXPIRES = 1000 * 60 * 60;
        String contractId;
        AccumulatedFiablity accumulatedFiablity;
        long expires;

        boolean isCacheValid(String contractId) {
            // Throws NullPointerException if contractId is null. Before the first set, expires is
            // 0, so the check fails.
            return contractId.equals(this.contractId) && System.currentTimeMillis() < expires;
        }

        AccumulatedFiablity getFiability() {
            return accumulatedFiablity;
        }

        void setFiability(String contractId, AccumulatedFiablity accumulatedFiablity) {
            this.contractId = contractId;
            this.accumulatedFiablity = accumulatedFiablity;
            expires = System.currentTimeMillis() + ONE_HOUR_EXPIRES;
        }
    }
}
