/*
 * Sends Google Analytics screen views and events, and reports network, parse and push errors as
 * events in the Error category. A per-instance map of custom dimensions is filled by
 * setUserTracking and setContractTracking and is copied onto every hit. clearTracker wipes it, so
 * hits only carry user and contract data when those setters run before the send calls. Each error
 * report serializes its ErrorLoggerData to JSON and sends that text as the event label through
 * sendEventTracking.
 */
package com.talvarel.tuoficinaonline.support.instrument.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.talvarel.tuoficinaonline.AppConstants;
import com.talvarel.tuoficinaonline.core.deps.ErrorLogger;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.ErrorLoggerData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GoogleTracker implements Tracker, ErrorLogger {

    /**
     * Keyed by the AnalyticsKeys dimension indices. It is shared by the send methods and replaced
     * by clearTracker.
     */
    private Map<Integer, String> customDimensions;
    private com.google.android.gms.analytics.Tracker tracker;
    private Gson gson = new Gson();

    public GoogleTracker(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(AppConstants.GOOGLE_ANALYTICS_TRACKING_ID);
        tracker.setAppName(AppConstants.GOOGLE_ANALYTICS_TRACKING_NAME);
        tracker.setAppVersion("5.0.15");
        tracker.setAnonymizeIp(true);
        tracker.enableExceptionReporting(true);
        // 600 seconds, taken from AnalyticsKeys.
        tracker.setSessionTimeout(AnalyticsKeys.TRACKING_SESSION_TIMEOUT);

        customDimensions = new HashMap<>();
    }

    @Override
    public void setUserTracking(@NonNull UserData userData) {
        // The user id is set on the tracker itself, so it stays on every later hit until
        // clearTracker resets it.
        tracker.set("&uid", String.valueOf(userData.customerId));

        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_UID, String.valueOf(userData.customerId));
    }

    @Override
    public void clearTracker() {
        tracker.set("&uid", null);

        // Replacing the map drops the contract dimensions as well as the user id, so
        // setContractTracking has to run again before hits carry contract data.
        customDimensions = new HashMap<>();
    }

    @Override
    public void setContractTracking(@NonNull ContractData contractData) {
        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_CLIENT_TYPE, contractData.clientType);
        // A type that has no entry in contractTypeMap, or a null type, is sent as an empty string.
        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_CONTRACT_TYPE, getContractType(contractData.type));
        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_POSTAL_CODE, contractData.postalCode);
        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_CONTRACT_NUMBER, contractData.id);
        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_SOCIETY, contractData.society);
        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_RATE, contractData.rate);
        // A primitive antiquity of 3 is stored as "3".
        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_ANTIQUE, String.valueOf(contractData.antiquity));
        customDimensions.put(AnalyticsKeys.CUSTOM_DIMENSION_INDEX_PROFILE, getProfile(contractData.hasCurves));
    }

    @Override
    public void sendNavigationTracking(@NonNull String screenName, @NonNull String groupKey) {

        // The group and the screen name are set on the tracker rather than on the hit, so they
        // remain on later hits, events included.
        tracker.set(AnalyticsKeys.TRACKER_KEY_GROUP, groupKey);
        tracker.setScreenName(screenName);

        HitBuilders.ScreenViewBuilder viewBuilder = new HitBuilders.ScreenViewBuilder();
        // Every stored dimension is copied, including any null value taken from a contract field.
        for (Integer customDimension : customDimensions.keySet()) {
            viewBuilder.setCustomDimension(customDimension, customDimensions.get(customDimension));
        }

        tracker.send(viewBuilder.build());
    }

    @Override
    public void sendEventTracking(@NonNull String category, @NonNull String action, @NonNull String label) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        // A null or empty category, action or label is simply left unset on the event.
        if (!StringUtils.isNullOrEmpty(category)) {
            eventBuilder.setCategory(category);
        }

        if (!StringUtils.isNullOrEmpty(action)) {
            eventBuilder.setAction(action);
        }

        if (!StringUtils.isNullOrEmpty(label)){
            eventBuilder.setLabel(label);
        }

        for (Integer customDimension : customDimensions.keySet()) {
            eventBuilder.setCustomDimension(customDimension, customDimensions.get(customDimension));
        }

        tracker.send(eventBuilder.build());
    }

    @Override
    public void errorNet(@NonNull ErrorLoggerData errorLoggerData) {
        // The whole error object becomes the event label as JSON.
        String errorDescription = gson.toJson(errorLoggerData);
        sendEventTracking(AnalyticsKeys.Category.ERROR, AnalyticsKeys.Action.BACKEND, errorDescription);
    }

    @Override
    public void errorParse(@NonNull ErrorLoggerData errorLoggerData) {
        String errorDescription = gson.toJson(errorLoggerData);
        sendEventTracking(AnalyticsKeys.Category.ERROR, AnalyticsKeys.Action.PARSER, errorDescription);
    }

    @Override
    public void errorPush(@NonNull ErrorLoggerData errorLoggerData) {
        String errorDescription = gson.toJson(errorLoggerData);
        sendEventTracking(AnalyticsKeys.Category.ERROR, AnalyticsKeys.Action.PUSH, errorDescription);
    }

    /**
     * true gives "Con Consumo" and false gives "Sin Consumo".
     */
    private String getProfile(boolean hasCurves) {
        if (AnalyticsKeys.contractProfileMap.containsKey(hasCurves)) {
            return AnalyticsKeys.contractProfileMap.get(hasCurves);
        }
        return AnalyticsKeys.contractProfileMap.get(false);
    }

    /**
     * For example, LIGHT gives "POWER". containsKey(null) is false on this map, so a null type
     * falls through to the empty label.
     */
    private String getContractType(ContractType contractType) {
        if (AnalyticsKeys.contractTypeMap.containsKey(contractType)) {
            return AnalyticsKeys.contractTypeMap.get(contractType);
        }
        return AnalyticsKeys.Label.EMPTY;
    }


}
