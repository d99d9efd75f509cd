/*
 * Declares a module with one provider. With singleton = true it yields one shared Market, and that
 * Market's isEnabled getter always returns true.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity

import com.talvarel.tuoficinaonline.support.instrument.Market
import com.dordarel.kinject.annotations.Module
import com.dordarel.kinject.annotations.Provides

@Module
class MarketModule {

    @Provides(singleton = true)
    fun provideMarket(): Market = object : Market {

        override val isEnabled: Boolean
            get() = true
    }
}
