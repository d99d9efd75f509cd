/*
 * Turns a ModuleMapper into an Injector that keeps one binder per class and name, built lazily on
 * the first inject for that pair. Cached lookups read the concurrent map without blocking. Only a
 * miss goes through the per-key block, where the map is checked again before the mapper is asked.
 * Each call to initializeInjector starts with an empty cache.
 */
package com.dordarel.kinject.core;

import com.dordarel.kinject.core.binder.Binder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the Injector for a ModuleMapper. The injector asks the mapper for a binder once per class
 * and name, keeps it, and lets the binder decide whether each injection gets a new instance.
 */
public final class KinjectRunner {

    private KinjectRunner() {
    }

    public static Injector initializeInjector(ModuleMapper moduleMapper) {
        return new CachedInjector(moduleMapper);
    }

    private static final class CachedInjector implements Injector {
        private final ModuleMapper moduleMapper;
        /**
         * The key is the class name, a slash and the name, e.g. com.x.Foo/main. String
         * concatenation turns a null name into the text null, so a null name and the name "null"
         * share one binder.
         */
        private final ConcurrentHashMap<String, Binder> binders = new ConcurrentHashMap<>();
        private final Blocker blocker = new Blocker();

        CachedInjector(ModuleMapper moduleMapper) {
            this.moduleMapper = moduleMapper;
        }

        /**
         * Returns null when the mapper has no binding for the class and name; callers decide what
         * an unbound request means.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T> T inject(Class<T> tClass, String named) {
            final String key = tClass.getName() + "/" + named;
            // This lookup takes no lock. When it misses, another thread may already be building
            // the binder, which is why buildBinder looks again after blocking.
            Binder binder = binders.get(key);
            if (binder == null) {
                binder = buildBinder(tClass, named, key);
                if (binder == null)
                    return null;
            }
            // The cast is unchecked because of erasure, so a binder that yields another type fails
            // only where the caller uses the result.
            return (T) binder.bind();
        }

        /**
         * One caller at a time builds the binder of a key, so concurrent first lookups share the
         * same binder (and so the same singleton). The mapper only creates the binder here; the
         * providers run later in bind(), outside the block.
         */
        private Binder buildBinder(Class tClass, String named, String key) {
            try {
                blocker.block(key);
            } catch (InterruptedException e) {
                // The failed wait still counted this caller, so it is released to keep the counts.
                blocker.release(key);
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while binding " + key, e);
            }
            try {
                // This second lookup happens inside the block. A thread that waited while another
                // built the binder finds it here and does not build a second one.
                Binder binder = binders.get(key);
                if (binder == null) {
                    // The injector hands itself to the mapper so providers resolve their
                    // dependencies lazily through it.
                    binder = moduleMapper.buildBinder(tClass, named, this);
                    // A null binder is not cached, so the next inject for the same key asks the
                    // mapper again.
                    if (binder != null)
                        binders.put(key, binder);
                }
                return binder;
            } finally {
                blocker.release(key);
            }
        }
    }
}
