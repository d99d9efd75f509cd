// Stand-in for the dordarel kommander library (com.dordarel.kommander), written from the app's callers.
package com.dordarel.kommander;

/**
 * Decides where the callbacks of a Kommand run.
 */
public interface Deliverer {
    void deliver(Runnable runnable);
}
