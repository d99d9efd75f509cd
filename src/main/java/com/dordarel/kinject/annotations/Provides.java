/*
 * Annotation for methods with two settings: a singleton flag that defaults to false, and a name
 * that defaults to DEFAULT_NAMED.
 */
package com.dordarel.kinject.annotations;

import com.dordarel.kinject.core.KinjectValues;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Provides {
    boolean singleton() default false;
    String named() default KinjectValues.DEFAULT_NAMED;
}
