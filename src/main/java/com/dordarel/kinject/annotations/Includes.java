/*
 * Annotation allowed only on methods, with no attributes.
 */
package com.dordarel.kinject.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Includes {
}
