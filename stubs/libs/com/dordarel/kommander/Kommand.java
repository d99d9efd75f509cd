// Stand-in for the dordarel kommander library (com.dordarel.kommander), written from the app's callers.
package com.dordarel.kommander;

/**
 * An Action with its tag and callbacks. kommand() runs the action on the Kommander's executor and
 * delivers the result to OnCompleted, or the thrown Throwable as it is to OnError.
 */
public final class Kommand<T> {

    private final CentralKommander.TaggedKommander kommander;
    private final Action<T> action;
    private String tag;
    private Response.OnCompleted<T> onCompleted;
    private Response.OnError onError;

    Kommand(CentralKommander.TaggedKommander kommander, Action<T> action) {
        this.kommander = kommander;
        this.action = action;
    }

    public Kommand<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Kommand<T> setOnCompleted(Response.OnCompleted<T> onCompleted) {
        this.onCompleted = onCompleted;
        return this;
    }

    public Kommand<T> setOnError(Response.OnError onError) {
        this.onError = onError;
        return this;
    }

    public void kommand() {
        kommander.run(tag, action, onCompleted, onError);
    }
}
