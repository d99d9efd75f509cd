/*
 * The screens a deep link can point to, from dashboard to notifications.
 */
package com.talvarel.tuoficinaonline.domain.model;

public enum DeepScreenData {
    DASHBOARD,
    INVOICES,
    INVOICE,
    CONSUMPTION,
    DAILY_CONSUMPTION,
    CONTACT,
    ACCOUNT,
    NOTIFICATIONS
}
