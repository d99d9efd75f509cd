// Stand-in for the dordarel kommander library (com.dordarel.kommander), written from the app's callers.
package com.dordarel.kommander;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns the process-wide pool the Kommanders run their actions on; many actions may block on I/O
 * at once, so the pool grows as needed.
 */
public final class CentralKommander {

    private static final String LOG_TAG = "Kommander";

    private static CentralKommander instance;

    private final ExecutorService executor;

    private CentralKommander() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "kommander-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized CentralKommander getInstance() {
        if (instance == null)
            instance = new CentralKommander();
        return instance;
    }

    public Kommander buildKommander(Deliverer deliverer) {
        return new TaggedKommander(executor, deliverer);
    }

    /**
     * Runs actions on the shared pool and hands every callback to its Deliverer. Live runs with a
     * tag are kept per tag so they can be cancelled.
     */
    static final class TaggedKommander implements Kommander {
        private final ExecutorService executor;
        private final Deliverer deliverer;
        private final Map<String, List<Run>> runs = new HashMap<>();

        TaggedKommander(ExecutorService executor, Deliverer deliverer) {
            this.executor = executor;
            this.deliverer = deliverer;
        }

        @Override
        public <T> Kommand<T> makeKommand(Action<T> action) {
            return new Kommand<>(this, action);
        }

        @Override
        public void cancelKommands(String tag) {
            List<Run> cancelled;
            synchronized (runs) {
                cancelled = runs.remove(tag);
            }
            if (cancelled == null)
                return;
            for (Run run : cancelled) {
                // Taking the run's monitor waits for a callback of it that is running right now
                // on another thread; any later delivery sees the flag and does nothing.
                synchronized (run) {
                    run.cancelled = true;
                }
            }
        }

        <T> void run(final String tag, final Action<T> action,
                     final Response.OnCompleted<T> onCompleted, final Response.OnError onError) {
            final Run run = new Run(tag);
            register(run);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (run.cancelled)
                        return;
                    T value = null;
                    Throwable error = null;
                    try {
                        value = action.kommandAction();
                    } catch (Throwable t) {
                        error = t;
                    }
                    deliver(run, value, error, onCompleted, onError);
                }
            });
        }

        private <T> void deliver(final Run run, final T value, final Throwable error,
                                 final Response.OnCompleted<T> onCompleted, final Response.OnError onError) {
            // Always handed to the deliverer, even with no callback, so the run is forgotten on
            // the delivery thread in order with the other callbacks.
            deliverer.deliver(new Runnable() {
                @Override
                public void run() {
                    synchronized (run) {
                        if (run.cancelled)
                            return;
                        unregister(run);
                        if (error == null) {
                            if (onCompleted != null)
                                onCompleted.onCompleted(value);
                        } else if (onError != null) {
                            onError.onError(error);
                        } else {
                            Log.w(LOG_TAG, "Kommand" + (run.tag == null ? "" : " " + run.tag) + " failed with no OnError", error);
                        }
                    }
                }
            });
        }

        private void register(Run run) {
            if (run.tag == null)
                return;
            synchronized (runs) {
                List<Run> tagged = runs.get(run.tag);
                if (tagged == null) {
                    tagged = new ArrayList<>();
                    runs.put(run.tag, tagged);
                }
                tagged.add(run);
            }
        }

        private void unregister(Run run) {
            if (run.tag == null)
                return;
            synchronized (runs) {
                List<Run> tagged = runs.get(run.tag);
                if (tagged != null && tagged.remove(run) && tagged.isEmpty())
                    runs.remove(run.tag);
            }
        }
    }

    private static final class Run {
        final String tag;
        volatile boolean cancelled = false;

        Run(String tag) {
            this.tag = tag;
        }
    }
}
