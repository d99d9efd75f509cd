package com.talvarel.tuoficinaonline.support.inject.modules.activity

import com.talvarel.tuoficinaonline.support.instrument.Market
import com.dordarel.kinject.core.Injector
import com.dordarel.kinject.core.Provider
import com.dordarel.kinject.core.binder.Binder
import com.dordarel.kinject.core.binder.SingletonBinder

object `MarketModule$$ModuleAdapter` {

    @JvmStatic
    fun `bindComTalvarelTuoficinaonlineSupportInstrumentMarket$$`(moduleInstance: MarketModule, injector: Injector): Binder<Market> {
        return SingletonBinder(object: Provider<Market> {
            override fun provide() = moduleInstance.provideMarket()
        })
    }

}
