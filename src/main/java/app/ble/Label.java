/*
 * Annotation holding one string value, kept only in source for both Java and Kotlin, so compiled
 * classes do not carry it.
 */
package app.ble;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface Label {

    String value();
}
