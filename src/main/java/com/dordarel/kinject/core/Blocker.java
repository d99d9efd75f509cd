/*
 * Gives mutual exclusion for each string name: block waits while another caller holds that name,
 * and release lets the next waiter through. A name's Lock stays in the map only while some caller
 * has blocked on it and has neither released it nor been interrupted, because subscribers counts
 * those callers.
 */
package com.dordarel.kinject.core;

import java.util.HashMap;

class Blocker {

    private final HashMap<String, Lock> locks = new HashMap<>();

    void block(String name) throws InterruptedException {
        Lock lock;
        synchronized (this) {
            lock = locks.get(name);
            if (lock == null) {
                lock = new Lock();
                locks.put(name, lock);
            }
            lock.subscribers++;
        }
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            synchronized (this) {
                if (--lock.subscribers == 0)
                    locks.remove(name);
            }
            throw e;
        }
    }

    void release(String name) {
        Lock lock;
        synchronized (this) {
            lock = locks.get(name);
        }
        lock.release();
        synchronized (this) {
            if (--lock.subscribers == 0)
                locks.remove(name);
        }
    }

    private static class Lock {
        int subscribers = 0;
        private int actives = 0;

        /**
         * Example: A blocks on "x", actives becomes 1 and A passes; B then raises actives to 2 and
         * waits; A's release drops it to 1, and notify wakes B.
         */
        synchronized void acquire() throws InterruptedException {
            if (++actives > 1) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    --actives;
                    throw e;
                }
            }
        }

        synchronized void release() {
            if (--actives > 0)
                notify();
        }
    }
}
