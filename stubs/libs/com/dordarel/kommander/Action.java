// Stand-in for the dordarel kommander library (com.dordarel.kommander), written from the app's callers.
package com.dordarel.kommander;

/**
 * The work of a Kommand; it runs on a background thread and may throw anything.
 */
public interface Action<T> {
    T kommandAction() throws Throwable;
}
