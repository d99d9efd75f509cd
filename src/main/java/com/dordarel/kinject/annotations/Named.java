/*
 * Annotation for parameters carrying a name, which defaults to KinjectValues.DEFAULT_NAMED, the
 * same default that Kinject.get uses.
 */
package com.dordarel.kinject.annotations;

import com.dordarel.kinject.core.KinjectValues;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface Named {
    String value() default KinjectValues.DEFAULT_NAMED;
}
