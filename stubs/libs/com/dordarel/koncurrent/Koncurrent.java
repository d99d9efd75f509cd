// Stand-in for the dordarel koncurrent library (com.dordarel.koncurrent), written from the app's callers.
package com.dordarel.koncurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

/**
 * Runs callables side by side and waits for all of them; meant to be called from a background
 * thread.
 */
public final class Koncurrent {

    private final ExecutorService executor;

    private Koncurrent() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "koncurrent-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static Koncurrent newInstance() {
        return new Koncurrent();
    }

    /**
     * Runs both callables concurrently and blocks until both are done. A failing callable's own
     * exception is rethrown as it is; the other one is then cancelled if it has not started.
     */
    public <A, B> Pair<A, B> execute(Callable<A> first, Callable<B> second) throws Exception {
        Future<A> firstFuture = executor.submit(first);
        Future<B> secondFuture = executor.submit(second);
        A firstValue;
        try {
            firstValue = await(firstFuture);
        } catch (Throwable e) {
            secondFuture.cancel(false);
            throw e;
        }
        return new Pair<>(firstValue, await(secondFuture));
    }

    private static <V> V await(Future<V> future) throws Exception {
        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception)
                throw (Exception) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            throw e;
        }
    }
}
