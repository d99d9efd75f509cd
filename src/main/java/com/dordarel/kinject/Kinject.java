/*
 * Entry point for injection: instantiate hands the module mapper to KinjectRunner to build an
 * Injector, and both get overloads resolve instances through it, with the one-argument form using
 * the default name.
 */
package com.dordarel.kinject;

import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.KinjectRunner;
import com.dordarel.kinject.core.KinjectValues;
import com.dordarel.kinject.core.ModuleMapper;

public class Kinject {

    private final Injector injector;

    public static Kinject instantiate(ModuleMapper moduleMapper) {
        final Injector injector = KinjectRunner.initializeInjector(moduleMapper);
        return new Kinject(injector);
    }

    private Kinject(Injector injector) {
        this.injector = injector;
    }

    public <T> T get(Class<T> tClass) {
        return get(tClass, KinjectValues.DEFAULT_NAMED);
    }

    public <T> T get(Class<T> tClass, String named) {
        return injector.inject(tClass, named);
    }
}
