// Stands in for ActiveAndroid's @Table (com.activeandroid, not served anywhere), written from the app's models.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name();

    /** Name of the INTEGER PRIMARY KEY AUTOINCREMENT column. */
    String id();
}
