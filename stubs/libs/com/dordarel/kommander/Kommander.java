// Stand-in for the dordarel kommander library (com.dordarel.kommander), written from the app's callers.
package com.dordarel.kommander;

public interface Kommander {

    <T> Kommand<T> makeKommand(Action<T> action);

    /**
     * After this returns, no callback of a Kommand with this tag runs, including deliveries
     * already handed to the Deliverer.
     */
    void cancelKommands(String tag);
}
