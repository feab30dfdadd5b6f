/*
 * Marker for methods or types that is retained at runtime, so reflection can read it while the
 * application runs; groupServersByType carries it.
 */
package com.obbenor.scc.web.rest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})  
@Retention(RetentionPolicy.RUNTIME)  
public @interface Internal {

}
