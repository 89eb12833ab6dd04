/*
 * A method annotation carrying an array of strings, retained at runtime so it can be read by
 * reflection; value has no default and must be given.
 */
package com.raltabex.slrayson52191958;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds names for the annotated method.
 * */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodAlias {
    String[] value();
}
