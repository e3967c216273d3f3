// Stand-in for the Tauri Android library's app.tauri.annotation.ActivityCallback (not served by any registry).
package app.tauri.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method that gets an activity result started by Plugin.startActivityForResult. Kept at run time: the host finds it by reflection. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActivityCallback {
}
