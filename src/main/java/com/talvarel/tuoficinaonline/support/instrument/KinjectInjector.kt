/*
 * Adapts the app's Injector interface to kinject by forwarding each lookup, plain or named, to a
 * single Kinject.
 */
package com.talvarel.tuoficinaonline.support.instrument

import com.talvarel.tuoficinaonline.instrument.Injector
import com.dordarel.kinject.Kinject
import com.dordarel.kinject.core.ModuleMapper

/**
 * The app's Injector on top of kinject: one Kinject per mapper, so bindings (and singletons) are
 * kept per injector. An unbound class gives null.
 */
class KinjectInjector(moduleMapper: ModuleMapper) : Injector {

    /**
     * Built once in the constructor; every inject call on this injector shares it.
     */
    private val kinject = Kinject.instantiate(moduleMapper)

    override fun <T> inject(tClass: Class<T>): T = kinject.get(tClass)

    override fun <T> inject(tClass: Class<T>, named: String): T = kinject.get(tClass, named)
}
