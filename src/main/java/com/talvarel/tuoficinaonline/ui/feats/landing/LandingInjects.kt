/*
 * Each wrapper turns the reified type argument into its Class and hands it to a class-taking
 * lookup: the global inject, the fragment's class-taking viewContextInject, or BaseActivityInjects
 * with the activity passed as context.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.base.BaseActivityInjects
import com.talvarel.tuoficinaonline.ui.base.BaseFragment

/**
 * The landing screens call inject<T>() and viewContextInject<T>() without importing them, so the
 * reified forms they use are declared in this package.
 */
inline fun <reified T> inject(): T = com.talvarel.tuoficinaonline.instrument.inject(T::class.java)

inline fun <reified T> BaseFragment<*, *>.viewContextInject(): T = viewContextInject(T::class.java)

inline fun <reified T> BaseActivity<*, *>.viewContextInject(): T =
    BaseActivityInjects.viewContextInject(this, T::class.java)
