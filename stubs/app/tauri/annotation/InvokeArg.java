// Stand-in for the Tauri Android library's app.tauri.annotation.InvokeArg (not served by any registry).
package app.tauri.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class that Invoke.parseArgs fills from a call's JSON arguments. Kept at run time. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InvokeArg {
}
