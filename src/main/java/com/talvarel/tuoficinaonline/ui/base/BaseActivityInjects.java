/*
 * Because it sits in BaseActivity's package, this static method can call the protected
 * viewContextInject, which a Kotlin extension declared in another package cannot reach.
 */
package com.talvarel.tuoficinaonline.ui.base;

/**
 * Reaches BaseActivity's protected viewContextInject for the reified viewContextInject<T>()
 * extension the landing screens call.
 */
public final class BaseActivityInjects {

    private BaseActivityInjects() {
    }

    public static <T> T viewContextInject(BaseActivity<?, ?> activity, Class<T> type) {
        return activity.viewContextInject(type);
    }
}
