package com.zalsalor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The position of a field among the fields its own class declares. Reflection does not promise
 * declaration order, so classes with more than one field rank them with this.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Order
{
    int value();
}
