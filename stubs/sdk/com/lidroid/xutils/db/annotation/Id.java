/* Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by Maven Central: only the members the app calls. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the primary-key field of an entity stored with DbUtils (without it a field named "id" or "_id" is used). */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
