/*
 * Names the five tabs of the home bottom bar used for navigation.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

enum HomeTab {
    HOME,
    CONSUMPTION,
    INVOICES,
    CONTACT,
    ACCOUNT
}
