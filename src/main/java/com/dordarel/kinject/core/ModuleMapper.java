package com.dordarel.kinject.core;

import com.dordarel.kinject.core.binder.Binder;

/**
 * Builds the binder for a class and name, and also receives the injector as an argument.
 */
public interface ModuleMapper {
    Binder buildBinder(Class aClass, final String named, final Injector injector);
}
