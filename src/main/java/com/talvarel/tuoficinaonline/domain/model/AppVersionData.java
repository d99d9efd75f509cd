/*
 * Three outcomes of an app version check, from no action to a forced update.
 */
package com.talvarel.tuoficinaonline.domain.model;

public enum AppVersionData {
    OK,
    SHOULD_UPDATE,
    MUST_UPDATE
}
