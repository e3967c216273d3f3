// Stand-in for the Tauri Android library's app.tauri.plugin.JSArray (not served by any registry).
package app.tauri.plugin;

import java.util.Collection;

import org.json.JSONArray;

/** A JSON array, empty or holding a collection's items. */
public class JSArray extends JSONArray {

    public JSArray() {
        super();
    }

    public JSArray(Collection<?> items) {
        super(items);
    }
}
