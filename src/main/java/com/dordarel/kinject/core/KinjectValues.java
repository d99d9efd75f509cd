package com.dordarel.kinject.core;

/**
 * Holds the name used when a caller or annotation gives none.
 */
public interface KinjectValues {
    String DEFAULT_NAMED = "";
}
