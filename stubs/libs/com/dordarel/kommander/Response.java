// Stand-in for the dordarel kommander library (com.dordarel.kommander), written from the app's callers.
package com.dordarel.kommander;

/**
 * Holds the two callbacks a Kommand delivers through its Deliverer.
 */
public final class Response {

    private Response() {
    }

    public interface OnCompleted<T> {
        void onCompleted(T value);
    }

    public interface OnError {
        void onError(Throwable t);
    }
}
