/*
 * Declares an empty final class with no members.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

public final class ItemizationActivityModule$$ModuleAdapter {
}
